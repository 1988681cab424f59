/*
 * Requests the my action through the inherited postTo, with a builder block that adds no body
 * parameters and only asks for the response as a string.
 */
package com.zallarel.tiantian.service;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;

import java.util.Map;

public class PostsService extends BaseService {

	public void my(final CompletionBlock<Map<String, Object>> completion) {

		postTo("my", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				return bindingBuilder.asString();
			}
		}, completion);

	}
}
