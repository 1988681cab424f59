/*
 * Lists the winners of one event in an XListView with pull-to-refresh. onCreate reads the
 * "event_id" argument, installs an EventWinnerAdapter and asks for the winners at once. The list
 * view does not exist yet at that point, so the refresh indicator is put off through
 * mOnCreateRefreshing until onViewCreated. The service callback hands the winner list to the
 * adapter and posts mRefreshRunnable, which stops the indicator and scrolls back to the top.
 * Pull-to-refresh repeats the request, and the load-more hooks come from the LoadMoreButton and
 * XListView listener interfaces.
 */
package com.zallarel.tiantian.ui.event;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.adapter.EventWinnerAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

public class EventWinnerFragment extends RoboListFragment implements XListView.IXListViewListener,
        View.OnClickListener, LoadMoreButton.LoadMoreInterface {

    @Inject
    ActivitiesService mActivitiesService;
    @Inject
    SharesService mSharesService;
    @Inject
    SharingPhotosStore mSharingPhotosStore;
    @Inject
    DataCacheService mDataCacheService;

    private XListView mListView;
    private EventWinnerAdapter mAdapter;

    private String mEventId;
    private long mLastPhotoTime;
    private boolean mFailed = false;

    /**
     * Set when a refresh starts before onViewCreated has assigned mListView; onViewCreated clears
     * it and starts the indicator then.
     */
    private boolean mOnCreateRefreshing;

    /**
     * Created along with the fragment, so runnables posted from service callbacks run on the
     * thread that built the fragment, and there they touch the list view.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "event_id" argument is required; the winner request in doRefreshEvent uses it.
        mEventId = getArguments().getString("event_id");

        mAdapter = new EventWinnerAdapter(getActivity(), this);

        setListAdapter(mAdapter);

        doRefreshEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_winner, container, false);
        v.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
        v.findViewById(R.id.action_bar_button_refresh).setVisibility(View.GONE);
        TextView title = (TextView) v.findViewById(R.id.action_bar_textview_title);
        title.setText(R.string.winners_user);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (XListView) getListView();
        mListView.setOnScrollListener(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setOnItemClickListener(mAdapter);

        // Replays a refresh that doRefreshEvent asked for while the view was not yet built.
        if (mOnCreateRefreshing) {
            mOnCreateRefreshing = false;
            mListView.startRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_bar_button_back:
            getActivity().onBackPressed();
            break;
        }
    }

    /**
     * Runs after every winner request, on success or failure. It stops the refresh indicator and,
     * if any rows exist, jumps to the top and scrolls there.
     */
    private Runnable mRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            mListView.stopRefresh();
            if (mListView.getCount() > 0) {
                mListView.setSelection(0);
                mListView.smoothScrollToPosition(0);
                // Checks again 100 ms later and repeats the jump if row 0 is still not the first
                // visible one. This covers a scroll that did not land at the top.
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mListView.getCount() > 0 && mListView.getFirstVisiblePosition() != 0) {
                            mListView.setSelection(0);
                            mListView.smoothScrollToPosition(0);
                        }
                    }
                }, 100);
            }
        }
    };

    private void updateLastPhotoTime(List<Map<String, Object>> feeds) {
        if (feeds != null && feeds.size() > 0) {
            Map<String, Object> feed = feeds.get(feeds.size() - 1);
            if (feed != null) {
                mLastPhotoTime = (Long) feed.get("time");
            }
        }
    }

    private boolean mHasMoreItems = false;
    private boolean mIsLoading = false;

    @Override
    public boolean hasMoreItems() {
        return false;
    }

    @Override
    public boolean isFailed() {
        // network type 1: only then is the real failure state reported
        if (NetworkTypeService.getNetworkType() == 1) {
            return mFailed;
        }
        return true;
    }

    @Override
    public boolean isLoadMoreVisible() {
        return true;
    }

    private Runnable mLoadMoreRunnable = new Runnable() {

        @Override
        public void run() {

        }
    };

    @Override
    public boolean isLoading() {
        return this.mIsLoading;
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    private void doLoadMore() {
        mFailed = true;
    }

    @Override
    public void loadMore() {
        // mIsLoading keeps a second load from starting while one is marked in progress. mFailed is
        // cleared before the attempt, so isFailed reports the state doLoadMore leaves.
        if (!mIsLoading) {
            mIsLoading = true;
            mFailed = false;
            mListView.startLoadMore();
            doLoadMore();
        }
    }

    /**
     * Starts the indicator directly when the list exists and otherwise leaves it for
     * onViewCreated, then asks the service for this event's winners.
     */
    private void doRefreshEvent() {
        if (null != mListView) {
            mListView.startRefresh();
        } else {
            mOnCreateRefreshing = true;
        }
        mActivitiesService.winner(mEventId, new CompletionBlock() {

            @SuppressWarnings("unchecked")
            public void onCompleted(Map<String, Object> result, Exception e) {
                // On success the result must hold "activity_winner" with a "winners" list and an
                // integer "count"; the adapter gets the whole list.
                if (e == null) {
                    Map<String, Object> map = (Map<String, Object>) result
                            .get("activity_winner");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map
                            .get("winners");

                    mAdapter.setData(list);
                    // count is the total reported in the result: for example, 20 winners returned
                    // with a count of 35 sets mHasMoreItems. Nothing in this class ever sets it
                    // back to false.
                    if (list.size() < (Integer) map.get("count")) {
                        mHasMoreItems = true;
                    }
                }
                // Posted on both success and error, so the indicator stops either way.
                mHandler.post(mRefreshRunnable);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onCompleted(Object result, Exception e) {
                onCompleted((Map<String, Object>) result, e);
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadMore();

    }

    @Override
    public void onRefresh() {
        doRefreshEvent();
    }
}
