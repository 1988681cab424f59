/*
 * Requests one page of tags from ServerUrl.URL_GET_HOT_TAG_LIST and parses the JSON reply into a
 * HotTagList.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.newdiscovery.HotTagList;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class HotTagListRequest extends BaseHttpTask<HotTagList> {

	/**
	 * 按页数获取标签列表
	 * 
	 * @param page_num , 页码
	 * */
	public HotTagListRequest(int page_num) {

		mRequestParams = new RequestParams();

		// page_num is sent as decimal text, so 2 becomes "2"; no lower bound is enforced before
		// sending.
		mRequestParams.add("page_num", String.valueOf(page_num));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_HOT_TAG_LIST;
	}

	@Override
	public HotTagList parserJson(String strJsonResp)
			throws JSONException {
		HotTagList response = JSON.parseObject(strJsonResp,
				HotTagList.class);
		return response;
	}

}
