/*
 * Static stream and file helpers. copy moves bytes in 8 KB chunks until read returns -1.
 * readBytesFromFile collects a stream through copy and closes it whatever happens.
 * deleteAllFilesInDir empties a directory tree but keeps the directory itself.
 */
package com.zallarel.tiantian.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class IOUtils {

	private static final int BUFFER_SIZE = 8 * 1024;

	/** Closes c when it is not null, ignoring a failure to close. */
	public static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			// ignore
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The flush ensures a buffered output holds every byte once copy returns.
		out.flush();
	}

	/**
	 * 读出流中的全部字节并关闭流, 读取出错时返回已读到的部分
	 */
	public static byte[] readBytesFromFile(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out.toByteArray();
	}

	/**
	 * 删除目录下的所有文件和子目录, 目录本身保留
	 */
	public static void deleteAllFilesInDir(String path) {
		File[] files = new File(path).listFiles();
		// listFiles returns null when the path is not a readable directory; in that case nothing
		// is deleted.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied first, because File.delete cannot remove a directory
				// that still has entries.
				deleteAllFilesInDir(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
