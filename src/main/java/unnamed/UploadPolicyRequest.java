package unnamed;

import com.loopj.android.http.RequestParams;

public class UploadPolicyRequest extends BaseHttpTask<UploadPolicy> {

    /**
     * The bucket name is fixed and is sent with every policy request.
     */
    public static final String BUCKET = "ttwx-img-test";

    public UploadPolicyRequest(String ext) {

        // ext is passed through as given.
        params = new RequestParams();
        params.add("bucket", BUCKET);
        params.add("ext", ext);
    }

    @Override
    public String getUrl() {
        return ApiUrls.upyunFormSignUrl;
    }

    @Override
    public UploadPolicy parserJson(String strJsonResp) throws JsonParseException {
        UploadPolicy policy = JsonUtil.parseObject(strJsonResp, UploadPolicy.class);

       return policy;
    }

    /**
     * path is kept on the request object for the caller and is never added to params.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
