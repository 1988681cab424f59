/*
 * Asks the form sign endpoint for an upload policy for one file extension, sending a fixed bucket
 * name and the ext, and parses the full reply into an UploadPolicy. A path can also be stored on
 * the same object with setPath and read back with getPath.
 */
package unnamed;

import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class UploadPolicyRequest extends BaseHttpTask<UploadPolicy> {

    /**
     * The same bucket value is sent with every request built here, whatever the extension.
     */
    public static final String BUCKET = "ttwx-img-test";

    public UploadPolicyRequest(String ext) {

        mRequestParams = new RequestParams();
        mRequestParams.add("bucket", BUCKET);
        mRequestParams.add("ext", ext);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_UPYUN_FORM_SIGN;
    }

    @Override
    public UploadPolicy parserJson(String strJsonResp) throws JSONException {
        return JSON.parseObject(strJsonResp, UploadPolicy.class);
    }

    /**
     * path is kept on the request object for the caller and is never added to mRequestParams.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
