/*
 * Static helpers for three-screen courseware files. turnToTime reads time text through
 * TimeFormatUtils. downloadFile streams a URL into a directory over HttpURLConnection.
 * downloadFileWithChinese encodes the URL, downloads it through downloadFile, then renames the
 * saved file back to the name in the raw URL. Both download methods block the calling thread and
 * report failure by logging and returning null.
 */
package com.zaldevo.base.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.zaldevo.base.log.MCLog;
import com.zaldevo.imooc.logic.utils.TimeFormatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 三分屏课件的公共方法：本地保存目录、下载文件、时间解析
 */
public class CommonUtils {

	private static final String TAG = "CommonUtils";

	/** 三分屏课件文件的本地根目录（以"/"结尾） */
	public static String basePath = Environment.getExternalStorageDirectory() + "/jalnorio/sfp/";

	/**
	 * 把时间文本（"HH:MM:SS"、"MM:SS" 或秒数）转为秒，空或无法解析时为0
	 */
	public static int turnToTime(String strTime) {
		// Catches null, "" and any other empty text before TimeFormatUtils sees it.
		if (TextUtils.isEmpty(strTime)) {
			return 0;
		}
		// Only NumberFormatException is caught; any other exception from timeToSec reaches the
		// caller.
		try {
			return (int) TimeFormatUtils.timeToSec(strTime.trim());
		} catch (NumberFormatException e) {
			MCLog.e(TAG, "时间格式错误：" + strTime);
			return 0;
		}
	}

	/**
	 * 同步下载（须在子线程调用）到 saveDir，文件名取链接最后一个"/"之后的部分；返回本地路径，失败为null
	 */
	public static String downloadFile(String url, String saveDir) {
		try {
			File dir = new File(saveDir);
			if (!dir.exists()) {
				// If mkdirs fails, opening the output file below throws, and the method returns
				// null.
				dir.mkdirs();
			}
			// The name is everything after the last "/", query included: ".../a.mp4?x=1" is saved
			// as "a.mp4?x=1".
			File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 30 s for connecting and 30 s for each read wait; a timeout throws and ends in null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status but 200, 206 included, returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MCLog.e(TAG, "下载失败：" + conn.getResponseCode() + " " + url);
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Copies 8 KB at a time until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return file.getAbsolutePath();
		} catch (Exception e) {
			MCLog.e(TAG, "下载失败：" + e.getMessage());
			return null;
		}
	}

	/**
	 * 同 downloadFile，链接中的中文等字符先编码
	 */
	public static String downloadFileWithChinese(String url, String saveDir) {
		try {
			String name = url.substring(url.lastIndexOf("/") + 1);
			String encoded = HttpUtils.encodeUrl(URLEncoder.encode(url, "UTF-8"));
			String path = downloadFile(encoded, saveDir);
			if (path == null) {
				return null;
			}
			// 本地文件名保持原文
			File file = new File(path);
			File target = new File(file.getParentFile(), name);
			// When the name needed no encoding, both paths are the same and no rename happens.
			if (!file.equals(target)) {
				// Removes any older file under the original name first, so the rename can take its
				// place.
				target.delete();
				file.renameTo(target);
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			MCLog.e(TAG, "下载失败：" + e.getMessage());
			return null;
		}
	}
}
