package unnamed;

import com.loopj.android.http.RequestParams;

public class MemberNotificationsRequest extends BaseHttpTask<NewsResponse> {
    /**
     * The ntype values 7, 11 and 13 are sent as plain decimal strings.
     */
    public static final int NTYPE_ELEVEN = 11;

    public static final int NTYPE_THIRTEEN = 13;
    
    public static final int NTYPE_SEVEN = 7;

    /**
     * No data key is set, so parserJson deserializes the whole response body into NewsResponse.
     */
    public MemberNotificationsRequest(String member_id, long skip_date, int ntype) {

        params = new RequestParams();
        params.add("member_id", member_id);
        params.add("skip_date", String.valueOf(skip_date));
        params.add("ntype", String.valueOf(ntype));
    }

    @Override
    public String getUrl() {
        return ApiUrls.noticesUrl;
    }

    @Override
    public NewsResponse parserJson(String strJsonResp) throws JsonParseException {
        NewsResponse wapper = JsonUtil.parseObject(strJsonResp, NewsResponse.class);

       return wapper;
    }

}
