/*
 * Requests one page of users from ServerUrl.URL_GET_HOT_USER_LIST and parses the JSON reply into a
 * HotUserList.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.newdiscovery.HotUserList;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class HotUserListRequest extends BaseHttpTask<HotUserList> {

	/**
	 * 按页数获取用户列表
	 * 
	 * @param page_num , 页码
	 * */
	public HotUserListRequest(int page_num) {

		mRequestParams = new RequestParams();

		// The page index travels as its decimal string, so 1 becomes "1"; out-of-range values pass
		// through unchecked.
		mRequestParams.add("page_num", String.valueOf(page_num));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_HOT_USER_LIST;
	}

	@Override
	public HotUserList parserJson(String strJsonResp)
			throws JSONException {
		HotUserList response = JSON.parseObject(strJsonResp,
				HotUserList.class);
		return response;
	}

}
