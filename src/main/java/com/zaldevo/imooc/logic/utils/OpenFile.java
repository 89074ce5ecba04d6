package com.zaldevo.imooc.logic.utils;

import android.content.Context;
import android.content.Intent;

import cn.com.jalnorio.xlzx.util.FileProviderUtils;

import java.io.File;
import java.util.Locale;

/**
 * 用系统中能打开该类型的应用打开下载的文件(文档或安装包)
 */
public class OpenFile {

	/**
	 * Starts ACTION_VIEW with the MIME type of the file's extension. Callers pass the application
	 * context from a worker thread, so the intent starts a new task.
	 */
	public static void openFile(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileProviderUtils.uriFromFile(context, file), getMIMEType(file.getName()));
		context.startActivity(intent);
	}

	private static String getMIMEType(String name) {
		String end = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if (end.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else if (end.equals("pdf")) {
			return "application/pdf";
		} else if (end.equals("doc") || end.equals("docx")) {
			return "application/msword";
		} else if (end.equals("xls") || end.equals("xlsx")) {
			return "application/vnd.ms-excel";
		}
		return "*/*";
	}
}
