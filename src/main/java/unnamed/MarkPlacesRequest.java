package unnamed;

import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

import java.util.List;

public class MarkPlacesRequest extends BaseHttpTask<List<MarkPlace2>> {

    public MarkPlacesRequest  (int page, int type) {

        // Coordinate order is longitude, then latitude. The ternary's 0 is promoted to the
        // getter's numeric type, so with double getters it prints as "0.0".
        params = new RequestParams();
        // -1 marks an unknown position; send 0 instead
        params.add("coordinate", (TTApplication.getInstance().getLont() == -1 ? 0 : TTApplication.getInstance().getLont())
                + ","
                + (TTApplication.getInstance().getLat() == -1 ? 0 : TTApplication.getInstance().getLat()));
        params.add("page", String.valueOf(page));
        params.add("type", String.valueOf(type));
        // page and type are sent unchanged. The result list is read from "mark_places".
        setKEY_DATA("mark_places");
    }

    @Override
    public String getUrl() {
        return ApiUrls.markPlaceSignInUrl;
    }

    @Override
    public List<MarkPlace2> parserJson(String strJsonResp) throws JsonParseException {
        List<MarkPlace2> mPlaces = null;
        
       return mPlaces;
    }

}
