package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.List;

public class NewQueueRequest extends BaseHttpTask<List<Share>> {

    public static final int QUEUE_OLD = 0;

    public static final int QUEUE_NEW = 1;

    /**
     * new_queue is meant to be QUEUE_OLD or QUEUE_NEW, but any int is sent as given. page is sent
     * unchanged.
     */
    public NewQueueRequest(int new_queue, int page) {

        params = new RequestParams();
        params.add("new_queue", String.valueOf(new_queue));
        params.add("page", String.valueOf(page));
        // The result list is read from the generic "data" key.
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ApiUrls.hangOutUrl;
    }

    @Override
    public List<Share> parserJson(String strJsonResp) throws JsonParseException {
        List<Share> mComments = null;
        
       return mComments;
    }

}
