package unnamed;

import com.loopj.android.http.RequestParams;

public class ShareStatusRequest extends BaseHttpTask<String> {

	/**
	 * 取消关注动态
	 * 
	 * @param share_id
	 * 
	 * */

	public ShareStatusRequest(String share_id) {
		params = new RequestParams();
		params.add("share_id", share_id);
	}

	@Override
	public String getUrl() {
		return ApiUrls.unfavorShareUrl;
	}

	@Override
	public String parserJson(String strJsonResp)
			throws JsonParseException {
		// Nothing is read from the response; the parsed result is always null.
		return null;
	}

}
