/*
 * Builds the request for ServerUrl.URL_GET_SHARES_HOT_TAG, sending area_id, city_id, coordinate
 * and member_id, and parses the reply into a HotTag. Callers either pass all four values or let
 * the no-argument constructor read them from TTApplication.
 */
package unnamed;

import com.zallarel.tiantian.http.hottag.HotTag;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

public class AreaCoordinateRequest extends BaseHttpTask<HotTag> {

	/**
	 * @param area_id
	 * @param city_id
	 * @param coordinate
	 * @param member_id
	 * 
	 * */

	public AreaCoordinateRequest(String area_id, String city_id,
			String coordinate, String member_id) {
		// Values go in as given, with no format or null check, unlike the no-argument constructor,
		// which builds coordinate itself.
		mRequestParams = new RequestParams();
		mRequestParams.add("area_id", area_id);
		mRequestParams.add("city_id", city_id);
		mRequestParams.add("coordinate", coordinate);
		mRequestParams.add("member_id", member_id);
	}

	
	/**
	 * Example: longitude 121.5 and an unset latitude of -1 give coordinate "{121.5,0.0}";
	 * longitude always comes first. getUserInfo() must not return null, or getId() throws
	 * NullPointerException.
	 */
	public AreaCoordinateRequest() {
		// unknown location (-1) is sent as 0.0
		String coordinate = "{"+(TTApplication.getInstance().getLont()==-1?0.0:TTApplication.getInstance().getLont())+","+
				(TTApplication.getInstance().getLat()==-1?0.0:TTApplication.getInstance().getLat())+"}";
		String area_id = TTApplication.getInstance().getAreaId();
		String city_id = TTApplication.getInstance().getmCityId();
		String member_id = TTApplication.getInstance().getUserInfo().getId();
		
		mRequestParams = new RequestParams();
		mRequestParams.add("area_id", area_id);
		mRequestParams.add("city_id", city_id);
		mRequestParams.add("coordinate", coordinate);
		mRequestParams.add("member_id", member_id);
	}
	
	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_SHARES_HOT_TAG;
	}

	@Override
	public HotTag parserJson(String strJsonResp)
			throws JSONException {
		HotTag response = JSON.parseObject(strJsonResp,
				HotTag.class);
		return response;
	}

}
