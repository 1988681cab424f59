// Stand-in for the app's GPUImage fork: a tone curve filter; it keeps the curve file's bytes.
package com.gpuimage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
	private byte[] curveFile;

	public void setFromCurveFileInputStream(InputStream input) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = input.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			input.close();
			curveFile = out.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public byte[] getCurveFile() { return curveFile; }
}
