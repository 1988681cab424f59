package unnamed;

import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

public class ShareMemberRequest extends BaseHttpTask<String> {

	/**
	 * 关注动态
	 * 
	 * @param share_id
	 * 
	 * */

	public ShareMemberRequest(String share_id) {
		params = new RequestParams();
		// The member id comes from the current user, so user info must exist before construction.
		params.add("member_id", TTApplication.getInstance().getUserInfo()
				.getId());
		params.add("share_id", share_id);
	}

	@Override
	public String getUrl() {
		return ApiUrls.favorShareUrl;
	}

	@Override
	public String parserJson(String strJsonResp)
			throws JsonParseException {
		// The response body is ignored; callers always receive null.
		return null;
	}

}
