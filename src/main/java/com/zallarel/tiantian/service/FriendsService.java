/*
 * Builds the POST requests for following, unfollowing, blacklisting and listing followers or
 * followed members, each method naming an endpoint for postTo and passing null for its map
 * argument. Each request body is filled inside an anonymous BuilderBlock: its typed build sets
 * form parameters on the Ion builder and returns the string future, and its untyped build casts
 * its argument to Builders.Any.B and forwards to the typed one. The caller's completion block is
 * handed to postTo unchanged, so results and errors reach it only through postTo.
 */
package com.zallarel.tiantian.service;

import android.text.TextUtils;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;

import java.util.Map;

public class FriendsService extends BaseService {
	public void batchFollow(final String memberIds,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		// The member_ids value is sent as one parameter exactly as given, so any joining of
		// several ids has to be done by the caller.
		postTo("batch_follow", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				b.setBodyParameter("member_ids", memberIds);
				return b.asString();
			}

			// Because of the cast, whatever postTo passes in must be an Ion Builders.Any.B,
			// otherwise a ClassCastException is thrown.
			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	public void black(final String memberId, final int reason,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("black", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				b.setBodyParameter("member_id", memberId);
				// The int reason is sent as its decimal text, for example 3 becomes "3".
				b.setBodyParameter("reason", String.valueOf(reason));
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	public void fansList(final String friend_id, final String member_id,
			final int page, final int number,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("fans_list", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				b.setBodyParameter("page", String.valueOf(page));
				b.setBodyParameter("number", String.valueOf(number));
				b.setBodyParameter("member_id", member_id);
				// TextUtils.isEmpty is true for both null and "", so friend_id is left out of the
				// body in either case, while member_id, page and number are always sent.
				if (!TextUtils.isEmpty(friend_id)) {
					b.setBodyParameter("friend_id", friend_id);
				}
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	public void follow(final String memberId,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("follow", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				b.setBodyParameter("member_id", memberId);
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	public void followsList(final String friend_id, final String member_id,
			final int page, final int number,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("follows_list", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				b.setBodyParameter("page", String.valueOf(page));
				b.setBodyParameter("number", String.valueOf(number));
				b.setBodyParameter("member_id", member_id);

				if (!TextUtils.isEmpty(friend_id)) {
					b.setBodyParameter("friend_id", friend_id);
				}
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	public void unfollow(final String memberId,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("unfollow", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				b.setBodyParameter("member_id", memberId);
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	public void removeBlack(final String member_id, final int reason,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("remove_black", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				// removeBlack sends the same member_id and reason pair as black, with reason also
				// sent as decimal text.
				b.setBodyParameter("member_id", member_id);
				b.setBodyParameter("reason", String.valueOf(reason));
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

}
