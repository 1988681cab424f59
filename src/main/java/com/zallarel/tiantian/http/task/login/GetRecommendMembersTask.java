/*
 * Requests recommended members near a location. Each constructor encodes the boolean channel as
 * fetch_channel 1 or 0, sends the coordinate as longitude and latitude joined by a comma, and adds
 * city_id. The first constructor takes the coordinates as strings from the caller, while the
 * second reads them from the TTApplication singleton. The reply is parsed into AreaResponse.
 */
package com.zallarel.tiantian.http.task.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.AreaResponse;

/**
 * 推荐好友
 *
 */
public class GetRecommendMembersTask extends BaseHttpTask<AreaResponse> {

    public GetRecommendMembersTask(boolean channel,String lont ,String lat ,String city_id) {
        mRequestParams = new RequestParams();
        
        // true sends "1" and false sends "0".
        if(channel)
        mRequestParams.add("fetch_channel", String.valueOf(1));
        else
        mRequestParams.add("fetch_channel", String.valueOf(0));
        
        // The two strings are joined with a comma, so lont "116.4" and lat "39.9" give
        // "116.4,39.9"; a null part is written as the text "null".
        mRequestParams.add("coordinate", lont+","+lat);
        mRequestParams.add("city_id", city_id);

    }
    
    /**
     * Longitude and latitude are each read from the singleton twice, once for the -1.0 test and
     * once for the value, and the doubles print in Java's default format, so lont -1.0 and lat
     * 31.2 give "0.0,31.2".
     */
    public GetRecommendMembersTask(boolean channel,String city_id) {
        mRequestParams = new RequestParams();
        
        if(channel)
        mRequestParams.add("fetch_channel", String.valueOf(1));
        else
        mRequestParams.add("fetch_channel", String.valueOf(0));
        
        // 未定位（-1）时以 0.0 代替
        mRequestParams.add("coordinate", (TTApplication.getInstance().getLont()==-1.0?0.0:TTApplication.getInstance().getLont())+","+(TTApplication.getInstance().getLat()==-1.0?0.0:TTApplication.getInstance().getLat()));
        // city_id is added as given, just as in the other constructor.
        mRequestParams.add("city_id", city_id);

    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_RECOMMENT_MEMBERS;
    }

    @Override
    public AreaResponse parserJson(String strJsonResp) throws JSONException {
        return JSON.parseObject(strJsonResp, AreaResponse.class);
    }

}
