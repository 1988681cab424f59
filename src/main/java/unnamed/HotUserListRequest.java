package unnamed;

import com.loopj.android.http.RequestParams;

public class HotUserListRequest extends BaseHttpTask<HotUsersResponse> {

	/**
	 * 按页数获取用户列表
	 * 
	 * @param page_num , 页码
	 * */
	public HotUserListRequest(int page_num) {

		params = new RequestParams();

		// The page number is sent as its decimal string; invalid page numbers are not rejected
		// here.
		params.add("page_num", String.valueOf(page_num));
	}

	@Override
	public String getUrl() {
		return ApiUrls.hotUserListUrl;
	}

	@Override
	public HotUsersResponse parserJson(String strJsonResp)
			throws JsonParseException {
		HotUsersResponse response = JsonUtil.parseObject(strJsonResp,
				HotUsersResponse.class);
		return response;
	}

}
