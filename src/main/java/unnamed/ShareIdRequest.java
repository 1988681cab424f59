package unnamed;

import com.loopj.android.http.RequestParams;

public class ShareIdRequest extends BaseHttpTask<String> {

	/**
	 * 删除动态
	 * 
	 * @param share_id 动态id
	 * 
	 * */

	public ShareIdRequest(String share_id) {
		params = new RequestParams();
		// The share id is sent under the key "id", not "share_id".
		params.add("id", share_id);
	}

	@Override
	public String getUrl() {
		return ApiUrls.deleteShareUrl;
	}

	@Override
	public String parserJson(String strJsonResp)
			throws JsonParseException {
		return null;
	}

}
