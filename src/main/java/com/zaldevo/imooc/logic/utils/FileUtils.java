/*
 * Offers file helpers for sizes, size text, deletion, copying and lookup. Folder sizes are summed
 * by walking the tree, deletion walks it the same way removing children before their parent, and
 * size text picks the largest unit that keeps the figure below 1024.
 */
package com.zaldevo.imooc.logic.utils;

import android.content.Context;

import com.zaldevo.imooc.logic.contants.Contants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

public class FileUtils {

	/**
	 * 文件或文件夹的大小（字节），不存在时为 0
	 */
	public static long getFileSize(String path) throws Exception {
		return getFileSize(new File(path));
	}

	private static long getFileSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for a folder that cannot be read, which then counts as 0 bytes.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 转换文件大小，0 显示为 0B
	 */
	public static String FormetFileSize(long size) {
		// The pattern "#.00" always shows two decimals: 512 gives "512.00B" and 1536 gives
		// "1.50K".
		DecimalFormat df = new DecimalFormat("#.00");
		if (size == 0) {
			return "0B";
		} else if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		}
		return df.format((double) size / 1073741824) + "G";
	}

	/**
	 * 转换文件大小，最小单位为 K
	 */
	public static String FormetFileSizeMinToKb(long size) {
		// Unlike FormetFileSize, sizes below one megabyte stay in K and zero is not special: 512
		// gives "0.50K" and 0 gives "0.00K".
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1048576) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		}
		return df.format((double) size / 1073741824) + "G";
	}

	/**
	 * 删除文件夹及其中的全部文件
	 */
	public static void delFolder(String folderPath) {
		delete(new File(folderPath));
	}

	private static void delete(File file) {
		// Children go first because File.delete removes a folder only when it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static void fileChannelCopyByPath(String src, String dst) throws Exception {
		File target = new File(dst);
		// Missing folders above the target are made so the output stream can be opened.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(target);
		try {
			FileChannel inChannel = in.getChannel();
			inChannel.transferTo(0, inChannel.size(), out.getChannel());
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 文件（绝对路径，或视频目录、手机存储中的文件名）是否存在
	 */
	public static boolean isFileExistsInPhoneOrSdcard(String fileName, Context context) {
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		// Only regular files count, so a folder of that name gives false; the absolute path, the
		// video folder and the app's files folder are tried in that order.
		return new File(fileName).isFile() || new File(Contants.VIDEO_PATH, fileName).isFile()
				|| new File(context.getFilesDir(), fileName).isFile();
	}
}
