/*
 * Posts user feedback through BaseService.postTo, adding the device OS version and a fixed
 * "android" os type to the caller's phone model, app version, content and contact fields.
 */
package com.zallarel.tiantian.service;

import android.os.Build;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;

import java.util.Map;

public class FeedbackService extends BaseService {

	public void feedback(final String phone_model,
			final String app_version, final String content,
			final String member_qq,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("feedback", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						String osVersion = Build.VERSION.RELEASE;

						b.setBodyParameter("phone_model", phone_model);
						// Concatenating with "" makes the field a String even if RELEASE were
						// null, in which case it becomes "null".
						b.setBodyParameter("os_version", "" + osVersion);
						b.setBodyParameter("os_type", "android");
						b.setBodyParameter("app_version", app_version);
						b.setBodyParameter("content", content);
						b.setBodyParameter("member_qq", member_qq);

						return b.asString();
					}
				}, completionBlock);
	}
}
