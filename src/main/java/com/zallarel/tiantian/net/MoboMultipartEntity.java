/*
 * Builds a multipart/form-data request body from text fields and files. Parts are only recorded
 * when added. writeTo renders them in insertion order under one shared random boundary and streams
 * each file in 8 KB chunks. getContent runs the same writeTo into memory, and because parts are
 * kept rather than consumed, the body can be written more than once.
 */
package com.zallarel.tiantian.net;

import ch.boye.httpclientandroidlib.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 请求体: 文本字段和文件
 */
public class MoboMultipartEntity extends AbstractHttpEntity {
	private static final String CRLF = "\r\n";

	/**
	 * The boundary is a random UUID without its dashes, 32 hex characters, so it is unlikely to
	 * appear inside a part's data.
	 */
	private final String mBoundary = UUID.randomUUID().toString().replace("-", "");
	/**
	 * Each part is a two-element array: the field name, then either a String value or a File.
	 * writeTo tells the two apart by the type of the second element.
	 */
	private final List<Object[]> mParts = new ArrayList<Object[]>();

	public MoboMultipartEntity() {
		setContentType("multipart/form-data; boundary=" + mBoundary);
	}

	/** The fields, if any, then the files, each under its key. */
	public MoboMultipartEntity(Map<String, String> fields, Map<String, File> files) {
		this();
		if (fields != null) {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				addPart(field.getKey(), field.getValue());
			}
		}
		// files is iterated without a null check, so this constructor needs a non-null map; fields
		// may be null.
		for (Map.Entry<String, File> file : files.entrySet()) {
			addPart(file.getKey(), file.getValue());
		}
	}

	public void addPart(String name, String value) {
		mParts.add(new Object[] { name, value });
	}

	public void addPart(String name, File file) {
		mParts.add(new Object[] { name, file });
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		// -1 reports an unknown length, since file sizes are only read while writing, so no
		// Content-Length can be declared up front.
		return -1;
	}

	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		// The whole body, files included, is buffered in memory here.
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (Object[] part : mParts) {
			StringBuilder head = new StringBuilder("--").append(mBoundary).append(CRLF)
					.append("Content-Disposition: form-data; name=\"").append(part[0]).append('"');
			if (part[1] instanceof File) {
				File file = (File) part[1];
				head.append("; filename=\"").append(file.getName()).append('"').append(CRLF)
						.append("Content-Type: application/octet-stream").append(CRLF).append(CRLF);
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8 * 1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
			} else {
				// A text part's value is appended to its head and encoded to UTF-8 together with
				// it.
				head.append(CRLF).append("Content-Type: text/plain; charset=UTF-8").append(CRLF).append(CRLF)
						.append(part[1]);
				out.write(head.toString().getBytes("UTF-8"));
			}
			// This CRLF ends each part's data before the next boundary line.
			out.write(CRLF.getBytes("UTF-8"));
		}
		// The closing boundary adds two trailing dashes. For one text field a=1 with boundary B,
		// the output is: --B, the disposition line, the content-type line, a blank line, 1, then
		// --B--.
		out.write(("--" + mBoundary + "--" + CRLF).getBytes("UTF-8"));
		out.flush();
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
