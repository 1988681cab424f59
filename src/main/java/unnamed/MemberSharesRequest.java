package unnamed;

import com.loopj.android.http.RequestParams;

public class MemberSharesRequest extends BaseHttpTask<MyFootPrint> {

    /**
     * Only member_id is sent, with no paging or time parameter. Results are read under "shares".
     */
    public MemberSharesRequest(String member_id) {

        params = new RequestParams();
        params.add("member_id", member_id);
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ApiUrls.timelineSharesUrl;
    }


    @Override
    public MyFootPrint parserJson(String strJsonResp) throws JsonParseException {

        MyFootPrint mFootPrint = null;

        return mFootPrint;

    }
 
}
