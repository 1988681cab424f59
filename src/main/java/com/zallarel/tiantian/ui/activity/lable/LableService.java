/*
 * Sends one paged request to the "liked_shares_of_user_pages" endpoint through BaseService.postTo.
 * The member id, page, page size and return_count go as body parameters, and the string response
 * and the caller's block are handed on through postTo.
 */
package com.zallarel.tiantian.ui.activity.lable;

import android.util.Log;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.service.BaseService;

import java.util.Map;

public class LableService  extends BaseService{
	
	
	// 用户喜欢的分享（分页）
	public void liked_shares_of_user_pages(final String member_id, final int page,
			final int number, final int return_count, CompletionBlock<Map<String, Object>> block) {
		postTo("liked_shares_of_user_pages", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
			@Override
			public ResponseFuture<String> build(Builders.Any.B builder) {
				Log.d("memid",member_id);
				builder.setBodyParameter("member_id", member_id);
				// Numeric arguments are sent as decimal strings, so page 2 becomes "2".
				builder.setBodyParameter("page", String.valueOf(page));
				builder.setBodyParameter("number", String.valueOf(number));
				builder.setBodyParameter("return_count", String.valueOf(return_count));
				return builder.asString();
			}
		}, block);
	}

}
