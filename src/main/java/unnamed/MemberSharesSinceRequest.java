package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.List;

public class MemberSharesSinceRequest extends BaseHttpTask<List<Share>> {

    /**
     * Pages one member's shares by last_time, sent as a decimal string. Results are read from
     * "shares".
     */
    public MemberSharesSinceRequest(String member_id, long last_time) {

        params = new RequestParams();
        params.add("member_id", member_id);
        params.add("last_time", String.valueOf(last_time));
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ApiUrls.memberSharesUrl;
    }

    @Override
    public List<Share> parserJson(String strJsonResp) throws JsonParseException {
        List<Share> mCards = null;
        
       return mCards;
    }

}
