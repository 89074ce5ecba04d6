package com.zaldevo.base.weblog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 学习日志。Smallest form, written by the course area so that MCLearningRecordService compiles;
 * the learning-time area (issue 15) owns this class.
 */
public class JalnorioLog {

	/** 读出整个流的文本（UTF-8） */
	public static String is2Str(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
