/*
 * Shows one share in an XListView. onCreate reads the feed type, share id and come-across flag
 * from the arguments to configure FeedAdapter, and onViewCreated attaches the list. doRefresh
 * fetches the share through SharesService, stores it in DataCacheService and posts
 * mRefreshRunnable, which rebuilds a one-item list from the cache. Loads start from
 * onActivityCreated, setUserVisibleHint, pull-to-refresh or the refresh click. onResume and
 * onPause time the visit and report it through Statistics.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zallarel.tiantian.widget.XListView;
import com.zallarel.tiantian.utils.Statistics;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import roboguice.fragment.RoboFragment;

public class SingleFeedFragment extends RoboFragment implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * feed_type value that selects gallery mode: no adapter view mode, a hidden action bar, no
     * list margins and no footer.
     */
    public static final int FEED_TYPE_GALLERY = 4;

    private RefreshButton mRefreshButton;
    private XListView mListView;
    private FeedAdapter mAdapter;

    /**
     * Id of the share shown; it is the request key for SharesService and the lookup key in the
     * cache.
     */
    private String mShareId;
    /**
     * Set in onResume and read in onPause to time the visit.
     */
    private Date startTime;
    private View blank;

    @Inject
    SharesService mSharesService;
    @Inject
    Me mMe;
    /**
     * Created with the fragment; doRefresh posts its UI update through it instead of touching
     * views inside the service callback.
     */
    private Handler mHandler = new Handler();

    private boolean hideBlank = false;
    @Inject
    DataCacheService mDataCacheService;

    /**
     * Fetches the share. On success the response is cached under single_photo, keyed by its id; on
     * success or error, mRefreshRunnable is posted so the list leaves its refreshing state.
     */
    private void doRefresh(int action) {
        mSharesService.single(mShareId, new CompletionBlock() {

            public void onCompleted(Map<String, Object> data, Exception error) {
                if (error == null) {
                    mDataCacheService.addSingleDataToCache("single_photo", (String) data.get("id"), data,
                            false);
                }

                mHandler.post(mRefreshRunnable);
            }

            @Override
            public void onCompleted(Object result, Exception error) {
                onCompleted((Map) result, error);
            }
        });
    }

    /**
     * Resets the refresh button to child 0, scrolls to the top and rebuilds the adapter data from
     * the cache: a one-item list when the share is cached, otherwise null. It ends the refresh
     * that onViewCreated started.
     */
    private Runnable mRefreshRunnable = new Runnable() {

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            mRefreshButton.setDisplayedChild(0);

            if (mListView != null && mListView.getCount() > 0) {
                mListView.scrollTo(0, 0);
            }

            CachedData cachedData = mDataCacheService.getCachedDataOfEntityId(mShareId);
            ArrayList<Map<String, Object>> list = null;
            if (cachedData != null) {
                list = new ArrayList<Map<String, Object>>();
                list.add(cachedData.getData());
            }
            mAdapter.setData("single_photo", list);

            mListView.stopRefresh();
        }
    };

    /**
     * The real-refresh id reloads the share; the back id hands over to the activity's back
     * handling.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.action_bar_button_real_refresh:
            doRefresh(0);
            break;

        case R.id.action_bar_button_back:
            getActivity().onBackPressed();
            break;
        }

    }

    private int mMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set. Missing int keys read as 0, so an absent feed_type falls to
        // SINGLE_NORMAL and an absent show_come_across gives false.
        int feedType = getArguments().getInt("feed_type");
        mShareId = getArguments().getString("share_id");

        FeedAdapter.ViewMode mode = null;
        switch (feedType) {
        case 2:
            mode = FeedAdapter.ViewMode.SINGLE_LIST;
            break;
        case 3:
            mode = FeedAdapter.ViewMode.SINGLE_COMMENT;
            break;
        // Gallery leaves mode null and records itself in mMode, which onCreateView and
        // onViewCreated check.
        case FEED_TYPE_GALLERY:
            mMode = FEED_TYPE_GALLERY;
            break;
        default:
            mode = FeedAdapter.ViewMode.SINGLE_NORMAL;
            break;
        }

        mAdapter = new FeedAdapter(getActivity(), mode, this);

        int showComeAcross = getArguments().getInt("show_come_across");
        if (showComeAcross == 1) {
            mAdapter.mIsShowComeAcross = true;
        } else {
            mAdapter.mIsShowComeAcross = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_feed, container, false);

        blank = view.findViewById(R.id.blank);

        mRefreshButton = (RefreshButton) view.findViewById(R.id.action_bar_button_refresh);
        mRefreshButton.setOnClickListener(this);
        mRefreshButton.setDisplayedChild(0);

        view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);

        TextView actionBarTitle = (TextView) view.findViewById(R.id.action_bar_textview_title);
        actionBarTitle.setText(R.string.photo);

        if (mMode == FEED_TYPE_GALLERY) {
            // 图库模式：隐藏标题栏并去掉列表边距
            view.findViewById(R.id.action_bar).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.blank).setVisibility(View.GONE);
            View listView = view.findViewById(android.R.id.list);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Margins can be reset only when the parent layout supplies margin parameters.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
            }
        }

        Log.d("single", "in sinage");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = new Date();
    }

    @Override
    public void onPause() {
        Log.d("single", "out sinage");

        super.onPause();
        // 页面停留时间
        Date endTime = new Date();
        // The cast applies to the millisecond difference before the division, so whole seconds are
        // truncated down: 12,900 ms gives 12, and 45,500 ms gives 45, which is then capped to 30.
        int stay_length = (int) (endTime.getTime() - startTime.getTime()) / 1000;
        if (stay_length > 30) {
            stay_length = 30;
        }
        // The record holds the logged-in member id, the share id, both timestamps in milliseconds
        // and the capped stay.
        String member_id = mMe.getStatus().getCurrentLoginMemberId();
        // 在onPause方法中提交数据
        Statistics.record_page_view(getActivity(), member_id, mShareId, startTime.getTime(), endTime.getTime(),
                stay_length);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		mListView = (XListView) view.findViewById(android.R.id.list);
		// The placeholder footer is added once and never in gallery mode. It goes in before
		// setAdapter, which older ListView versions require for footers.
		if (mListView.getFooterViewsCount() < 1 && mMode != FEED_TYPE_GALLERY) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View nullView = inflater.inflate(R.layout.default_null_item, null);
			mListView.addFooterView(nullView);
		}

        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);

        // Puts the list in its refreshing state; mRefreshRunnable calls stopRefresh when data
        // returns.
        mListView.startRefresh();
    }

    /**
     * Guards the first load in onActivityCreated and setUserVisibleHint; both run doRefresh only
     * while this flag is false.
     */
    private boolean mHasLoadedOnce;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs a first load once the activity exists if the fragment is marked visible to the
        // user. The view is not attached yet, so isVisible() cannot be used here.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            doRefresh(0);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view is attached, so a hint that arrives earlier leaves
        // the first load to onActivityCreated.
        if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {
            doRefresh(0);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Pull-to-refresh from XListView reloads the share.
     */
    @Override
    public void onRefresh() {
        doRefresh(0);

    }

    /**
     * There is nothing to page here: the list holds at most the one cached share.
     */
    @Override
    public void onLoadMore() {
    }

}
