/*
 * Builds an update to ServerUrl.URL_MEMBERS_UPDATE in one of two shapes: a birthday as year, month
 * and day, or a set of profile and delivery fields of which only the non-empty ones are sent. In
 * both shapes the JSON reply is parsed into a BaseInfor.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.BaseInfor;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

public class UserProfileUpdateRequest extends BaseHttpTask<BaseInfor> {

	/**
	 * All three numbers are sent as decimal text, so 2001, 3, 9 become "2001", "3", "9"; no date
	 * check is made.
	 */
	public UserProfileUpdateRequest(int year, int month, int day) {
		mRequestParams = new RequestParams();
		mRequestParams.add("year", String.valueOf(year));
		mRequestParams.add("month", String.valueOf(month));
		mRequestParams.add("day", String.valueOf(day));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_MEMBERS_UPDATE;
	}

	public UserProfileUpdateRequest(String login_name, String introduction,
			String gender, String email, String receive_area,
			String receive_phone, String receive_street, String receive_receiver) {
		// TextUtils.isEmpty treats null and "" alike, so a field passed as either is left out of
		// the request.
		mRequestParams = new RequestParams();
		if (!TextUtils.isEmpty(login_name)) {
			mRequestParams.add("login_name", login_name);
		}
		if (!TextUtils.isEmpty(introduction)) {
			mRequestParams.add("introduction", introduction);
		}
		// Gender is mapped from its label: 男 sends 1, 女 sends -1, 保密 sends 0; any other non-empty
		// text adds no gender key.
		if (!TextUtils.isEmpty(gender)) {
			if ("男".equals(gender)) {
				mRequestParams.add("gender", String.valueOf(1));
			}
			if ("女".equals(gender)) {
				mRequestParams.add("gender", String.valueOf(-1));
			}
			if ("保密".equals(gender)) {
				mRequestParams.add("gender", String.valueOf(0));
			}
		}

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

	@Override
	public BaseInfor parserJson(String strJsonResp)
			throws JSONException {
		BaseInfor response = JSON.parseObject(strJsonResp,
				BaseInfor.class);
		return response;
	}

}
