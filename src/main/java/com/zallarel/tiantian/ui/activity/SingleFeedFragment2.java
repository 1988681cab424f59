/*
 * Shows a single share as one row of a FeedAdapter list, reading the row's data from
 * DataCacheService under mShareId. onCreate reads the arguments and builds the adapter, and
 * onCreateView binds the refresh and back buttons. onResume shows whatever is already cached and
 * then calls doRefresh. doRefresh fetches the share through SharesService, stores it in the cache
 * and posts mRefreshRunnable, which reads the cache back into the adapter. onPause records the
 * visit length with Statistics, so it relies on the startTime set by onResume.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CachedData;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.adapter.FeedAdapter;
import com.zallarel.tiantian.ui.widget.RefreshButton;
import com.zallarel.tiantian.utils.Statistics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

public class SingleFeedFragment2 extends RoboListFragment implements View.OnClickListener {

    @Inject
    SharesService mSharesService;

    @Inject
    Me mMe;

    @Inject
    DataCacheService mDataCacheService;

    private RefreshButton mRefreshButton;
    private FeedAdapter mAdapter;
    private String mShareId;
    /**
     * A Handler built with no arguments is tied to the Looper of the thread that constructs the
     * fragment, so the posted runnable runs there and not on the thread that runs the service
     * callback.
     */
    private Handler mHandler = new Handler();

    private View blank;
    private boolean hideBlank = false;
    private Date startTime;

    private ListView mListView;

    /**
     * Copied from the "show_come_across" argument. Only the value 1 turns on the adapter's
     * come-across flag.
     */
    private int mShowComeAcross;

    private void doRefresh(int result){


        // Child 1 of the RefreshButton stays shown while the request runs. mRefreshRunnable
        // switches back to child 0, so onCreateView must have set mRefreshButton before this runs.
        mRefreshButton.setDisplayedChild(1);
        mSharesService.single(mShareId, new CompletionBlock() {
            public void onCompleted(Map<String, Object> result,Exception exception) {
                if(exception==null) {
                    // The result is cached under its own "id". The runnable reads the cache by
                    // mShareId, so the list only changes when these two ids match. On error the
                    // cache is left untouched and the runnable shows the previous entry again.
                    mDataCacheService.addSingleDataToCache("single_photo", (String) result.get("id"), result, false);
                }
                // Posted on success and on failure alike, so the button always returns to its idle
                // child.
                mHandler.post(mRefreshRunnable);
            }

            @Override
            public void onCompleted(Object result, Exception exception) {
                // The untyped callback casts its result to a Map and forwards to the typed
                // overload above.
                onCompleted((Map) result, exception);
            }
        });
    }

    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            mRefreshButton.setDisplayedChild(0);

            // mListView is null until onViewCreated, and scrolling only happens when there are
            // rows.
            if (mListView != null && mListView.getCount() > 0) {
                mListView.scrollTo(0, 0);
            }

            // Stays null when nothing is cached, so the adapter is handed null rather than an
            // empty list. Otherwise the single cached map is wrapped as a one-element list.
            List<Map<String, Object>> data = null;
            CachedData cachedData = mDataCacheService.getCachedDataOfEntityId(mShareId);
            if (cachedData != null) {
                data = new ArrayList<Map<String, Object>>();
                data.add(cachedData.getData());
            }
            mAdapter.setData("single_photo",data);

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.action_bar_button_back:

            getActivity().onBackPressed();
            break;
        case R.id.action_bar_button_real_refresh:
            doRefresh(0);
            break;
        default:
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A missing "feed_type" reads as 0 and keeps SINGLE_NORMAL. A value of 2 selects
        // SINGLE_LIST and 3 selects SINGLE_COMMENT.
        int feedType = args.getInt("feed_type");
        mShareId = args.getString("share_id");
        mShowComeAcross = args.getInt("show_come_across");

        FeedAdapter.ViewMode mode = FeedAdapter.ViewMode.SINGLE_NORMAL;
        switch (feedType) {
        case 2:
            mode = FeedAdapter.ViewMode.SINGLE_LIST;
            break;
        case 3:
            mode = FeedAdapter.ViewMode.SINGLE_COMMENT;
            break;
        default:
            break;
        }

        mAdapter = new FeedAdapter(getActivity(), mode, this);
        if (mShowComeAcross == 1) {
            mAdapter.mIsShowComeAcross = true;
        } else {
            mAdapter.mIsShowComeAcross = false;
        }

        setListAdapter(mAdapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_single_feed2, container, false);

        blank = rootView.findViewById(R.id.blank);

        mRefreshButton = (RefreshButton) rootView.findViewById(R.id.action_bar_button_refresh);

        mRefreshButton.setOnClickListener(this);
        mRefreshButton.setDisplayedChild(0);
        rootView.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
        TextView t = (TextView) rootView.findViewById(R.id.action_bar_textview_title);
        t.setText(R.string.photo);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset on every resume, so each resume–pause pair is recorded as a separate visit.
        startTime = new Date();
        Log.d("single", "in sinage");

        List<Map<String, Object>> data = null;
        CachedData cachedData = mDataCacheService.getCachedDataOfEntityId(mShareId);
        if (cachedData != null) {
            data = new ArrayList<Map<String, Object>>();
            data.add(cachedData.getData());
        }
        // The callback only posts mRefreshRunnable, so the cached data set on the next line is
        // shown before the runnable replaces it with the fetched copy.
        doRefresh(0);
        mAdapter.setData("single_photo",data);

    }

    @Override
    public void onPause() {
        Log.d("single", "out sinage");
        super.onPause();
        Date endTime = new Date();
        // The cast applies to the millisecond difference before the division. For example, 45,500
        // ms gives 45 seconds, which the cap below reduces to 30.
        int stay_time = (int) (endTime.getTime() - startTime.getTime()) / 1000;
        if (stay_time > 30) {
            stay_time = 30;
        }

        Statistics.record_page_view(getActivity(), mMe.getStatus().getCurrentLoginMemberId(), mShareId, startTime.getTime(), endTime.getTime(),
                stay_time);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The reference is kept for mRefreshRunnable, which skips scrolling while it is still
        // null.
        mListView = getListView();

    }

}
