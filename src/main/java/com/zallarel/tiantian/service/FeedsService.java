/*
 * Feed and notice endpoints posted through BaseService.postTo with form fields; replies arrive in
 * the completion block as the decoded JSON map. Paging fields are sent only when set, so a first
 * request carries just the member id, or no fields at all for get_feeds.
 */
package com.zallarel.tiantian.service;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;

import java.util.Map;

public class FeedsService extends BaseService {

	public void get_feeds(final String skipDate,
			CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("get_feeds", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {

						// A null or empty skipDate both mean no skip_date field is sent.
						if (skipDate != null && skipDate.length() > 0) {
							b.setBodyParameter("skip_date", skipDate);
						}

						return b.asString();
					}
				}, completionBlock);
	}

	public void get_notices(final String member_id, final long skip_date,
			final int getNew,
			CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("get_notices", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {

						// get_new is tied to skip_date: both are sent when skip_date is positive
						// and neither is sent otherwise, while member_id is always sent.
						if (skip_date > 0) {
							b.setBodyParameter("skip_date",
									String.valueOf(skip_date));
							b.setBodyParameter("get_new", String.valueOf(getNew));
						}

						b.setBodyParameter("member_id", member_id);

						return b.asString();
					}
				}, completionBlock);
	}

	public void get_notices_by_type(final String member_id,
			final long skip_date, final int getNew, final String type,
			CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("get_notices_by_type", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {

						// Same skip_date rule as get_notices, with notice_type always sent as
						// given.
						if (skip_date > 0) {
							b.setBodyParameter("skip_date",
									String.valueOf(skip_date));
							b.setBodyParameter("get_new", String.valueOf(getNew));
						}

						b.setBodyParameter("member_id", member_id);
						b.setBodyParameter("notice_type", type);

						return b.asString();
					}
				}, completionBlock);
	}
}
