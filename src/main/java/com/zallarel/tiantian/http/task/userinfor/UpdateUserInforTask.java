/*
 * Updates the current member's profile through the members-update endpoint and reads the reply as
 * a BaseInfor. One constructor sends only the text fields that are not empty, and turns a gender
 * label into a numeric code. The other sends a birth date as year, month and day. The two
 * constructors fill separate parameter sets, so a single task carries either profile fields or a
 * date, never both.
 */
package com.zallarel.tiantian.http.task.userinfor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

public class UpdateUserInforTask extends BaseHttpTask<BaseInfor> {
	@Override
	public String getUrl() {
		return ServerUrl.URL_MEMBERS_UPDATE;
	}

	public UpdateUserInforTask(String login_name, String introduction,
			String gender, String email, String receive_area,
			String receive_phone, String receive_street, String receive_receiver) {
		mRequestParams = new RequestParams();
		// TextUtils.isEmpty treats both null and "" as empty, so such arguments add no parameter
		// and the request holds only the fields supplied.
		if (!TextUtils.isEmpty(login_name)) {
			mRequestParams.add("login_name", login_name);
		}
		if (!TextUtils.isEmpty(introduction)) {
			mRequestParams.add("introduction", introduction);
		}
		// The three ifs are exclusive by string equality. "男" gives "1", "女" gives "-1" and "保密"
		// gives "0". Any other non-empty label adds no gender parameter at all.
		if (!TextUtils.isEmpty(gender)) {
			if ("男".equals(gender)) {
				mRequestParams.add("gender", "1");
			}
			if ("女".equals(gender)) {
				mRequestParams.add("gender", "-1");
			}
			if ("保密".equals(gender)) {
				mRequestParams.add("gender", "0");
			}
		}

		// The remaining contact and receiving fields follow the same rule: each is sent only when
		// non-empty, and its value goes unchanged.
		if (!TextUtils.isEmpty(email)) {
			mRequestParams.add("email", email);
		}
		if (!TextUtils.isEmpty(receive_area)) {
			mRequestParams.add("receive_area", receive_area);
		}
		if (!TextUtils.isEmpty(receive_phone)) {
			mRequestParams.add("receive_phone", receive_phone);
		}
		if (!TextUtils.isEmpty(receive_street)) {
			mRequestParams.add("receive_street", receive_street);
		}
		if (!TextUtils.isEmpty(receive_receiver)) {
			mRequestParams.add("receive_receiver", receive_receiver);
		}
	}

	/**
	 * Each part is sent as decimal text with no range check, so month 3 goes as "3", not "03".
	 * Invalid dates are passed on as given.
	 */
	public UpdateUserInforTask(int year, int month, int day) {
		mRequestParams = new RequestParams();
		mRequestParams.add("year", String.valueOf(year));
		mRequestParams.add("month", String.valueOf(month));
		mRequestParams.add("day", String.valueOf(day));
	}

	@Override
	public BaseInfor parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, BaseInfor.class);
	}
}
