/*
 * Drains an input stream into a byte array, copying up to 1024 bytes per read, and closes the
 * stream afterwards even when a read throws.
 */
package com.calsalor.main.serverUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取输入流的全部内容
 */
public class ReadInputStream {
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
