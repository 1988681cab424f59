package unnamed;

import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

public class AreaCoordinateRequest extends BaseHttpTask<CategoryListResponse> {

	/**
	 * @param area_id
	 * @param city_id
	 * @param coordinate
	 * @param member_id
	 * 
	 * */

	public AreaCoordinateRequest(String area_id, String city_id,
			String coordinate, String member_id) {
		params = new RequestParams();
		// This constructor adds all four values exactly as the caller passes them.
		params.add("area_id", area_id);
		params.add("city_id", city_id);
		params.add("coordinate", coordinate);
		params.add("member_id", member_id);
	}

	
	/**
	 * Every value comes from the application singleton. Coordinate is "{longitude,latitude}": lont
	 * -1 and lat 31.2 give "{0.0,31.2}".
	 */
	public AreaCoordinateRequest() {
		// unknown location (-1) is sent as 0.0
		String coordinate = "{"+(TTApplication.getInstance().getLont()==-1?0.0:TTApplication.getInstance().getLont())+","+
				(TTApplication.getInstance().getLat()==-1?0.0:TTApplication.getInstance().getLat())+"}";
		String area_id = TTApplication.getInstance().getAreaId();
		String city_id = TTApplication.getInstance().getmCityId();
		// User info must already be loaded; a null getUserInfo() throws here.
		String member_id = TTApplication.getInstance().getUserInfo().getId();
		
		params = new RequestParams();
		params.add("area_id", area_id);
		params.add("city_id", city_id);
		params.add("coordinate", coordinate);
		params.add("member_id", member_id);
	}
	
	@Override
	public String getUrl() {
		return ApiUrls.hotTagSharesUrl;
	}

	@Override
	public CategoryListResponse parserJson(String strJsonResp)
			throws JsonParseException {
		CategoryListResponse response = JsonUtil.parseObject(strJsonResp,
				CategoryListResponse.class);
		return response;
	}

}
