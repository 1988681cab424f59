/*
 * Abandons login with an open-platform account by posting the member id to the abort endpoint; the
 * reply is deserialized into BaseInfor and returned.
 */
package com.zallarel.tiantian.http.task.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

/**
 * 放弃以开放平台账号登录
 * 
 *
 */
public class AbortLoginAsOpen extends BaseHttpTask<BaseInfor> {

    public AbortLoginAsOpen(String member_id) {
        mRequestParams = new RequestParams();
        
        // member_id is the only field this request carries.
        mRequestParams.add("member_id", member_id);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_ABORT_LOGIN_AS_OPEN;
    }

    @Override
    public BaseInfor parserJson(String strJsonResp) throws JSONException {
        // The parsed object is returned as it is, and none of its fields are checked here.
        BaseInfor result = JSON.parseObject(strJsonResp,
                BaseInfor.class);        
        return result;
      
    }

}
