/*
 * Sends reports about a comment, a member or a share, each method posting to its endpoint with
 * null for postTo's map and filling the body on the Ion builder inside a BuilderBlock. Results go
 * to the caller's completion block through postTo.
 */
package com.zallarel.tiantian.service;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;

import java.util.Map;

public class InformantService extends BaseService {
	public void inform_comment(final String commentId, final int informantType,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("inform_comment", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				b.setBodyParameter("comment_id", commentId);
				// informantType goes out as decimal text, for example 2 becomes "2"; inform_share
				// sends it the same way.
				b.setBodyParameter("informant_type", String.valueOf(informantType));
				return b.asString();
			}

			// The untyped build casts to Builders.Any.B and forwards to the typed one, so the
			// argument postTo supplies must be that builder.
			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	public void inform_member(final String memberId,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("inform_member", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				// Member reports carry only member_id and no informant_type.
				b.setBodyParameter("member_id", memberId);
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	public void inform_share(final String shareId, final int informantType,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("inform_share", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				b.setBodyParameter("share_id", shareId);
				b.setBodyParameter("informant_type", String.valueOf(informantType));
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}
}
