/*
 * Sends like and unlike requests for shares, and asks for lists of shares a member liked and of
 * members who liked a share. Each method names an endpoint for postTo, passes null for its map and
 * fills the body on the Ion builder inside a BuilderBlock. That block's untyped build casts to
 * Builders.Any.B and forwards to the typed one. Some methods leave optional values out of the body
 * when they are zero or below, null or empty.
 */
package com.zallarel.tiantian.service;

import android.util.Log;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;

import java.util.Map;

public class LikesService extends BaseService {
	enum OrderBy {
		Time_Desc
	}

	enum Type {
		User, Post
	};

	public void like_share(final String shareId,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("like_share", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				b.setBodyParameter("share_id", shareId);
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	// liked_shares_of_user_pages / 他人赞过的post 分页
	public void liked_shares_of_user_pages(final String member_id, final int page,
			final int number, final int return_count,
			CompletionBlock<Map<String, Object>> block) {
		// block is not captured by the anonymous class, so it need not be final; it goes straight
		// to postTo.
		postTo("liked_shares_of_user_pages", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				// Logs member_id under the tag memid each time the body is built.
				Log.d("memid",member_id);
				b.setBodyParameter("member_id", member_id);
				b.setBodyParameter("page", String.valueOf(page));
				b.setBodyParameter("number", String.valueOf(number));
				b.setBodyParameter("return_count", String.valueOf(return_count));

				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, block);

	}

	// liked_shares_of_user / 他人赞过的post
	public void old_liked_shares_of_user(final int limit, final long beginTime,
			final int returnCount,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("liked_shares_of_user", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				// limit and beginTime are sent only when greater than zero, so 0 or a negative
				// value leaves them out; returnCount is always sent, even when 0.
				if (limit > 0) {
					b.setBodyParameter("limit", String.valueOf(limit));
				}
				if (beginTime > 0) {
					b.setBodyParameter("begin_time", String.valueOf(beginTime));
				}

				b.setBodyParameter("return_count", String.valueOf(returnCount));

				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	// 赞过这篇post的用户
	public void recent_share_like_list(final String shareId, final String limit,
			final String skip, final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("recent_share_like_list", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				b.setBodyParameter("share_id", shareId);
				// limit and skip are already strings and are sent as given when they are non-null
				// and non-empty.
				if (limit != null && limit.length() > 0) {
					b.setBodyParameter("limit", limit);
				}
				if (skip != null && skip.length() > 0) {
					b.setBodyParameter("skip", skip);
				}
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	public void unlike_share(final String shareId,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("unlike_share", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				// unlike_share sends the same single share_id parameter as like_share.
				b.setBodyParameter("share_id", shareId);
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

}
