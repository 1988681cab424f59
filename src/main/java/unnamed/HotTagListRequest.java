package unnamed;

import com.loopj.android.http.RequestParams;

public class HotTagListRequest extends BaseHttpTask<HotTagsResponse> {

	/**
	 * 按页数获取标签列表
	 * 
	 * @param page_num , 页码
	 * */
	public HotTagListRequest(int page_num) {

		params = new RequestParams();

		// The page is sent as decimal text with no bounds check, so zero or negative values pass
		// through.
		params.add("page_num", String.valueOf(page_num));
	}

	@Override
	public String getUrl() {
		return ApiUrls.hotTagListUrl;
	}

	@Override
	public HotTagsResponse parserJson(String strJsonResp)
			throws JsonParseException {
		HotTagsResponse response = JsonUtil.parseObject(strJsonResp,
				HotTagsResponse.class);
		return response;
	}

}
