package unnamed;

import com.loopj.android.http.RequestParams;

public class MemberDataRequest extends BaseHttpTask<MarkPlaceResponse> {

    /**
     * page and limit are both controlled by the caller and sent unchanged. The result is read from
     * "data".
     */
    public MemberDataRequest(String member_id, int page, int limit) {

        params = new RequestParams();
        params.add("member_id", member_id);
        params.add("page", String.valueOf(page));
        params.add("limit", String.valueOf(limit));
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ApiUrls.markPlaceMasterUrl;
    }



    @Override
    public MarkPlaceResponse parserJson(String strJsonResp) throws JsonParseException {
        MarkPlaceResponse mData = null;
       return mData;
    }

}
