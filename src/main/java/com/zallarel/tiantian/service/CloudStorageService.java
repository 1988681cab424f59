/*
 * Handles cloud file storage. getUpyunFormSign posts a bucket and file extension to the
 * "upyun_form_sign" endpoint through BaseService, and upload sends a local file with the Uploader
 * library on a new thread.
 */
package com.zallarel.tiantian.service;

import android.util.Log;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;

import java.util.Map;

public class CloudStorageService extends BaseService {

	public void getUpyunFormSign(final String bucket, final String ext,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("upyun_form_sign", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("bucket", bucket);
						b.setBodyParameter("ext", ext);
						return b.asString();
					}
				}, completionBlock);
	}

	public void upload(final String bucket, final String username,
			final String password, final String filePath,
			final CompletionBlock<String> completionBlock) {

		// Uploader.upload blocks, so it runs off the caller's thread. The completion block is
		// therefore called on this worker thread, not the main thread, and UI code must switch
		// threads itself.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = Uploader.upload(bucket, username, password,
							filePath);
					Log.e("LINMEI", result);

					if (completionBlock != null) {
						completionBlock.onCompleted(result, null);
					}

				} catch (UpYunException e) {
					if (completionBlock != null) {
						completionBlock.onCompleted(null, e);
					}
				}
			}
		});
		t.start();
	}
}
