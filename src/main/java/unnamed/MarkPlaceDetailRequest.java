package unnamed;

import com.loopj.android.http.RequestParams;

public class MarkPlaceDetailRequest extends BaseHttpTask<MarkPlaceDetailData> {

    /**
     * mark_place_id is sent as given, with no paging. The detail object is read from the generic
     * "data" key.
     */
    public MarkPlaceDetailRequest(String mark_place_id) {

        params = new RequestParams();
        params.add("mark_place_id", mark_place_id);
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ApiUrls.markPlaceDetailUrl;
    }

    @Override
    public MarkPlaceDetailData parserJson(String strJsonResp) throws JsonParseException {
        MarkPlaceDetailData mDetailData = null;
       return mDetailData;
    }

}
