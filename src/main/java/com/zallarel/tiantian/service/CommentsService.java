/*
 * Wraps the comment endpoints: each method posts its arguments as form body fields through
 * BaseService.postTo, with no extra params, and passes the decoded JSON map to the caller's
 * completion block. Failures follow BaseService, so a non-zero response code is also broadcast.
 * The Type and OrderBy enums become field values through name(), lowercased in count and list.
 */
package com.zallarel.tiantian.service;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.utils.time.DateUtils;

import java.util.Date;
import java.util.Map;

public class CommentsService extends BaseService {

	/**
	 * Only one ordering exists, and list sends it as "time_desc".
	 */
	enum OrderBy {
		Time_Desc,
	}

	/**
	 * Subject kind of a comment, either a user or a post.
	 */
	enum Type {
		User,
		Post,
	}

	public void comment(final Type type, final String subId, final String content,
			CompletionBlock<Map<String, Object>> completionBlock) {

		// Sends type as the enum name unchanged, e.g. "User", while count and list send "user".
		postTo("comment", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("type", type.name());
						b.setBodyParameter("content", content);
						b.setBodyParameter("subject_id", subId);
						return b.asString();
					}
				}, completionBlock);
	}

	public void count(final Type type, final String subId,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("count", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("type", type.name().toLowerCase());
						b.setBodyParameter("subject_id", subId);
						return b.asString();
					}
				}, completionBlock);
	}

	/**
	 * Deleting and fetching a share comment both take only the comment id.
	 */
	public void delete_share_comment(final String id,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("delete_share_comment", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("id", id);
						return b.asString();
					}
				}, completionBlock);
	}

	public void get_share_comment(final String id,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("get_share_comment", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("id", id);
						return b.asString();
					}
				}, completionBlock);
	}

	/**
	 * Optional filters: limit is sent only when positive and beginTime only when non-null, so
	 * passing 0 or null leaves that field out.
	 */
	public void list(final Type type, final String subId,
			final OrderBy orderBy, final int limit, final Date beginTime,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("list", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("type", type.name().toLowerCase());
						b.setBodyParameter("subject_id", subId);
						b.setBodyParameter("order_by", orderBy.name()
								.toLowerCase());

						if (limit > 0) {
							b.setBodyParameter("limit", String.valueOf(limit));
						}

						if (beginTime != null) {
							// The date goes through DateUtils.miliSecondsFrom1970 and is sent as
							// its decimal string.
							b.setBodyParameter("begin_time", String
									.valueOf(DateUtils
											.miliSecondsFrom1970(beginTime)));
						}

						return b.asString();
					}
				}, completionBlock);
	}

	/**
	 * Comments on a share identified by shareId, unlike comment, which takes a Type and subject
	 * id.
	 */
	public void publish_share_comment(final String shareId,
			final String content,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("publish_share_comment", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("share_id", shareId);
						b.setBodyParameter("content", content);
						return b.asString();
					}
				}, completionBlock);
	}

	/**
	 * Pages by offset: limit and skip are always sent, even when zero.
	 */
	public void recent_share_comment_list(final String shareId, final int limit,
			final int skip,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("recent_share_comment_list", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("share_id", shareId);
						b.setBodyParameter("limit", String.valueOf(limit));
						b.setBodyParameter("skip", String.valueOf(skip));
						return b.asString();
					}
				}, completionBlock);
	}

	public void query_at_members(final String partName,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("query_at_members", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("part_name", partName);
						return b.asString();
					}
				}, completionBlock);
	}
}
