package unnamed;

import com.loopj.android.http.RequestParams;

public class ShareRequest extends BaseHttpTask<String> {

	/**
	 * 转发动态
	 * 
	 * @param share_id
	 * 
	 * */

	public ShareRequest(String share_id) {
		params = new RequestParams();
		params.add("share_id", share_id);
	}

	@Override
	public String getUrl() {
		return ApiUrls.forwardShareUrl;
	}

	@Override
	public String parserJson(String strJsonResp)
			throws JsonParseException {
		// The response body is never parsed, so the result is always null.
		return null;
	}

}
