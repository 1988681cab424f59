package unnamed;

import com.loopj.android.http.RequestParams;

public class HotListRequest extends BaseHttpTask<HomeInfo> {

    /**
     * 按页数获取列表
     *
     * @param page_num 页码
     */
    public HotListRequest(int page_num) {
        // The page number goes out as decimal text, e.g. 3 becomes "3"; it is not range-checked
        // here.
        params = new RequestParams();
        params.add("page_num", String.valueOf(page_num));
    }

    @Override
    public String getUrl() {
        return ApiUrls.hotListUrl;
    }

    @Override
    public HomeInfo parserJson(String strJsonResp) throws JsonParseException {
        HomeInfo response = JsonUtil.parseObject(strJsonResp,
                HomeInfo.class);
        return response;
    }

}
