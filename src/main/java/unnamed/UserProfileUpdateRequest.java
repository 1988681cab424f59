package unnamed;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

public class UserProfileUpdateRequest extends BaseHttpTask<StatusResult> {

	/**
	 * Birthday update. Values are sent as decimal text with no range check, so month 13 is passed
	 * on.
	 */
	public UserProfileUpdateRequest(int year, int month, int day) {
		params = new RequestParams();
		params.add("year", String.valueOf(year));
		params.add("month", String.valueOf(month));
		params.add("day", String.valueOf(day));
	}

	@Override
	public String getUrl() {
		return ApiUrls.updateMemberUrl;
	}

	public UserProfileUpdateRequest(String login_name, String introduction,
			String gender, String email, String receive_area,
			String receive_phone, String receive_street, String receive_receiver) {
		params = new RequestParams();
		// Only non-empty fields are added. Null or "" leaves the key out of the request entirely.
		if (!TextUtils.isEmpty(login_name)) {
			params.add("login_name", login_name);
		}
		if (!TextUtils.isEmpty(introduction)) {
			params.add("introduction", introduction);
		}
		// 男 maps to 1, 女 to -1 and 保密 to 0. Any other non-empty text sends no gender key.
		if (!TextUtils.isEmpty(gender)) {
			if ("男".equals(gender)) {
				params.add("gender", String.valueOf(1));
			}
			if ("女".equals(gender)) {
				params.add("gender", String.valueOf(-1));
			}
			if ("保密".equals(gender)) {
				params.add("gender", String.valueOf(0));
			}
		}

		if (!TextUtils.isEmpty(email)) {
			params.add("email", email);
		}
		if (!TextUtils.isEmpty(receive_area)) {
			params.add("receive_area", receive_area);
		}
		if (!TextUtils.isEmpty(receive_phone)) {
			params.add("receive_phone", receive_phone);
		}
		if (!TextUtils.isEmpty(receive_street)) {
			params.add("receive_street", receive_street);
		}
		if (!TextUtils.isEmpty(receive_receiver)) {
			params.add("receive_receiver", receive_receiver);
		}
	}

	@Override
	public StatusResult parserJson(String strJsonResp)
			throws JsonParseException {
		StatusResult response = JsonUtil.parseObject(strJsonResp,
				StatusResult.class);
		return response;
	}

}
