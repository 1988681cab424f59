/*
 * Fetches recent activity items from the active-data endpoint. The no-argument constructor sends
 * no fields, while the other adds skip_date; both pass the key "data" to the base class.
 */
package com.zallarel.tiantian.http.task.homepage;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.homepage.AcitiveItem;

import java.util.List;

/**
 * 获取最近活跃状态
 *
 */
public class GetAcitiveDataTask extends BaseHttpTask<List<AcitiveItem>> {

    public GetAcitiveDataTask() {
        mRequestParams = new RequestParams();
     
        // Both constructors set the same key, so the only difference between them is whether
        // skip_date is present.
        setKEY_DATA("data");
    }
    
    /**
     * skip_date is sent as decimal text, so 12345 becomes "12345"; its unit is not defined in this
     * class.
     */
    public GetAcitiveDataTask(long skip_date) {
        mRequestParams = new RequestParams();
        
        mRequestParams.add("skip_date", String.valueOf(skip_date));
     
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_ACTIVE_DATA;
    }

    @Override
    public List<AcitiveItem> parserJson(String strJsonResp) throws JSONException
    {                  
             return null;    
    }

}
