/*
 * Coupon endpoints posted through BaseService.postTo: apply and detail each send a single
 * coupon_id body field, and couponList sends no fields at all.
 */
package com.zallarel.tiantian.service;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;

import java.util.Map;

public class CouponsService extends BaseService {

	public void apply(final String couponId,
			CompletionBlock<Map<String, Object>> completionBlock) {

		// The coupon id travels as the coupon_id body field, and the decoded reply goes to
		// completionBlock.
		postTo("apply", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("coupon_id", couponId);
						return b.asString();
					}
				}, completionBlock);
	}

	/**
	 * Posts to "list" with no body fields; the builder only selects a string response.
	 */
	public void couponList(
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("list", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						return b.asString();
					}
				}, completionBlock);
	}

	public void detail(final String couponId,
			CompletionBlock<Map<String, Object>> completionBlock) {

		postTo("detail", null,
				new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
					@Override
					public ResponseFuture<String> build(Builders.Any.B b) {
						b.setBodyParameter("coupon_id", couponId);
						return b.asString();
					}
				}, completionBlock);
	}
}
