/*
 * Favorite endpoints for shares: each method posts form fields through BaseService.postTo and
 * hands the decoded JSON map to the caller, with errors broadcast by the default closure. The two
 * listing calls page differently: one always sends page, number and return_count, and the other
 * drops limit and begin_time when they are not positive.
 */
package com.zallarel.tiantian.service;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;

import java.util.Map;

public class FavorsService extends BaseService {

	/**
	 * Marks one share as a favorite by sending its id as share_id.
	 */
	public void favor_share(final String shareId,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("favor_share", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("share_id", shareId);
						return b.asString();
					}
				}, completionBlock);
	}

	/**
	 * All four fields are always sent as decimal strings, zero included; e.g. page 2 and number 20
	 * become "2" and "20".
	 */
	public void favored_shares_of_user_pages(final String member_id,
			final int page, final int number, final int return_count,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("favored_shares_of_user_pages", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("member_id", member_id);
						b.setBodyParameter("page", String.valueOf(page));
						b.setBodyParameter("number", String.valueOf(number));
						b.setBodyParameter("return_count",
								String.valueOf(return_count));
						return b.asString();
					}
				}, completionBlock);
	}

	public void favored_shares_of_user(final int limit,
			final long beginTime, final int returnCount,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("favored_shares_of_user", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {

						// limit and beginTime are optional: a value of 0 or less leaves the field
						// out, while return_count is always sent.
						if (limit > 0) {
							b.setBodyParameter("limit", String.valueOf(limit));
						}

						if (beginTime > 0) {
							b.setBodyParameter("begin_time",
									String.valueOf(beginTime));
						}

						b.setBodyParameter("return_count",
								String.valueOf(returnCount));

						return b.asString();
					}
				}, completionBlock);
	}

	/**
	 * Reverse of favor_share, using the same single share_id field.
	 */
	public void unfavor_share(final String shareId,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("unfavor_share", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("share_id", shareId);
						return b.asString();
					}
				}, completionBlock);
	}
}
