/*
 * Reads a whole stream into memory in 4 KB chunks, then closes it in finally, even when a read
 * throws.
 */
package com.zaldevo.base.weblog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 学习日志（files/mooc.txt，条目以"@@"分隔）的读取
 */
public class JalnorioLog {

	/** 读出整个流（UTF-8）并关闭它 */
	public static String is2Str(InputStream inputStream) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = inputStream.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			// Decoding once at the end keeps characters that were split between reads intact.
			return out.toString("UTF-8");
		} finally {
			inputStream.close();
		}
	}
}
