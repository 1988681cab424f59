package unnamed;

import java.util.List;

public class LocationsRequest extends BaseHttpTask<List<Country>> {

    /**
     * Sends no parameters. Only the response key "locations" is configured.
     */
    public LocationsRequest() {

        setKEY_DATA("locations");
    }

    @Override
    public String getUrl() {
        return ApiUrls.wholeAreaUrl;
    }

    @Override
    public List<Country> parserJson(String strJsonResp) throws JsonParseException {
        List<Country> mCountry = null;
      return mCountry;
    }

}
