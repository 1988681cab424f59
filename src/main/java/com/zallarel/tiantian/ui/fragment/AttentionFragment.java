/*
 * Shows a feed of shares stored in the data cache under the key "home_page", with pull-to-refresh,
 * scroll-triggered paging and an empty-state header. Refresh and load-more both go through
 * DataCacheService.getAndRefreshCachedData with a closure that calls SharesService.index. Each
 * service callback posts a Runnable to mHandler, and that Runnable rebinds the adapter from the
 * cache rather than from the response. Paging requests entries relative to mLastPhotoTime, while
 * mHasMoreItems and mIsLoading decide whether scrolling may start another page. A broadcast
 * receiver reloads sharing photos on upload and share events and refreshes after a finished share.
 */
package com.zallarel.tiantian.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.model.member.Friend;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.activity.AddFriendsFragment;
import com.zallarel.tiantian.ui.activity.HomeActivity;
import com.zallarel.tiantian.ui.adapter.FeedAdapter;
import com.zallarel.tiantian.ui.adapter.MainFeedAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.DefaultNullTextView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;
import unnamed.BroadcastUtils;

public class AttentionFragment extends RoboListFragment implements XListView.IXListViewListener, XListView.OnXScrollListener, LoadMoreButton.LoadMoreInterface {

    View v;
    /**
     * Holds the "time" of the last entry in the latest bound data and is sent as the paging cursor
     * in doLoadMore; it keeps its previous value when the data is empty or the last entry has no
     * time.
     */
    private long mLastPhotoTime;
    private MainFeedAdapter mAdapter;
    private XListView mListView;
    /**
     * Outcome of the last load-more call, read by isFailed only when the network type is 1.
     */
    private boolean mFailed = false;

    @Inject SharesService mSharesService;
    @Inject SharingPhotosStore mSharingPhotosStore;
    @Inject DataCacheService mDataCacheService;
    @Inject FriendsService mFriendsService;
    @Inject
    Me mMe;

    /**
     * Created with the fragment, so the posted refresh and load-more Runnables run on the thread
     * that created it rather than on the service callback's thread.
     */
    private Handler mHandler = new Handler();

    private View mHomeBtn;

    /**
     * Kept so it can be removed before a new one is added on each empty-state click, and again in
     * onDestroy.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("xiang", "Feed fragment onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("xiang", "Feed fragment onCreateView()");
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    /**
     * Empty-state header, created on the first empty refresh and reused afterwards.
     */
    private DefaultNullTextView mDtv;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getListView().getFooterViewsCount() < 2) {
            View footerView = getActivity().getLayoutInflater().inflate(R.layout.default_null_item, null);
            getListView().addFooterView(footerView);
        }

        // The layout's list must be an XListView, or this cast throws ClassCastException.
        mListView = (XListView) getListView();
        mListView.setOnScrollListener(this);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);

        // This fragment is passed in; it implements the LoadMoreInterface methods further down.
        mAdapter = new MainFeedAdapter(getActivity(), FeedAdapter.ViewMode.FEED, this, null);

        setListAdapter(mAdapter);
        mAdapter.loadSharingPhotos();

        long startTime = ((TTApplication) getActivity().getApplicationContext()).getStartTime();
        List<Map<String, Object>> data = mDataCacheService.getCachedData("home_page");
        if (mDataCacheService.getRefreshTime("home_page") < startTime) {
            data = doRefresh(0);
        } else if (NetworkTypeService.getNetworkType() == 1) {
            data = doRefresh(15 * 60);
        } else {
            data = mDataCacheService.getCachedData("home_page");
        }
        mAdapter.setData("home_page", data);
        updateLastPhotoTime(data);
        // Scroll paging is enabled only once there is at least one entry; with empty data
        // mHasMoreItems keeps its earlier value.
        if (data != null && data.size() > 0) {
            mHasMoreItems = true;
            mAdapter.notifyDataSetChanged();
        }

        IntentFilter intentFilter = new IntentFilter();
        // Every listed action reloads the adapter's sharing photos, but only PHOTO_SHARED also
        // starts a refresh (see the receiver below).
        intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_START");
        intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_FAILED");
        intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_START");
        intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_FALED");
        intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARED");
        intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_CANCELED");
        BroadcastUtils.registerOwnReceiver(getActivity(), receiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Removes the receiver and back stack listener, so later broadcasts or back stack changes
        // no longer reach this fragment's list and adapter.
        getActivity().unregisterReceiver(receiver);
        if (mBackStackListener != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.d("xiang", "Feed fragment onResume()");
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onXScrolling(View view) {}

    private boolean mHasMoreItems = false;
    private boolean mIsLoading = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Start loading more when ten items remain below the first visible one
        if (mHasMoreItems && totalItemCount - firstVisibleItem == 10) {
            // Because the test is equality (for example, total 40 with first visible 30), it fires
            // at one scroll position. Repeated onScroll calls at that position are absorbed by the
            // mIsLoading check in loadMore.
            onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses maxAge 0, the same value used when the cache predates the
        // application start.
        doRefresh(0);
    }

    /**
     * Posted after every refresh response, whether it succeeded or failed. It rereads the cache,
     * so after a failure the list shows the previously cached entries.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            mListView.stopRefresh();

            if (mListView.getCount() > 0) {
                mListView.setSelection(0);
                mListView.smoothScrollToPosition(0);
                // Checks again after 100 ms and scrolls once more if the smooth scroll did not end
                // at the top.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListView.getCount() > 0) {
                            // 单独触发一次选择
                            if (mListView.getFirstVisiblePosition() != 0) {
                                mListView.setSelection(0);
                                mListView.smoothScrollToPosition(0);
                            }
                        }
                    }
                }, 100);
            }

            List<Map<String, Object>> data = mDataCacheService.getCachedData("home_page");
            mAdapter.setData("home_page", data);
            updateLastPhotoTime(data);

            // A non-empty result restores pull-load and takes the empty-state header off the list.
            if (data != null && data.size() > 0) {
                mHasMoreItems = true;
                mAdapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(true);
                if (mDtv != null) {
                    mListView.removeHeaderView(mDtv.getView());
                }
            } else if (mListView.getHeaderViewsCount() <= 2) {
                if (mDtv == null)
                    mDtv = new DefaultNullTextView(mListView.getContext());
                mDtv.setText("当前你尚无关注的用户", "快关注点好友吧");
                mDtv.getView().findViewById(R.id.default_null_btn).setVisibility(View.VISIBLE);
                mDtv.getView().findViewById(R.id.default_null_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces any earlier listener, so each click leaves exactly one
                        // installed. That listener stays until the next click or onDestroy, so
                        // every later back stack change, including the return from
                        // AddFriendsFragment, shows the title bar and refreshes.
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        if (mBackStackListener != null) {
                            fm.removeOnBackStackChangedListener(mBackStackListener);
                        }
                        mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
                            @Override
                            public void onBackStackChanged() {

                                Activity act = getActivity();
                                if (act instanceof HomeActivity) {
                                    ((HomeActivity)act).showTitleBar();
                                }

                                doRefresh(0);
                            }
                        };
                        fm.addOnBackStackChangedListener(mBackStackListener);

                        AddFriendsFragment ff = new AddFriendsFragment();
                        FragmentTransaction ta = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        // Swaps the activity's tabcontent container for AddFriendsFragment. With
                        // addToBackStack, pressing back restores the previous fragment and fires
                        // the listener above.
                        ta.replace(android.R.id.tabcontent, ff);
                        // 设置动画
                        ta.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // 以便可以使用返回上一个fragment
                        ta.addToBackStack(null);
                        ta.commit();
                    }
                });
                mListView.addHeaderView(mDtv.getView());
                mAdapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(false);
            }
        }
    };

    /**
     * Returns at once with whatever getAndRefreshCachedData returns, which becomes the adapter
     * data in onViewCreated. The fetch closure starts the refresh indicator and requests shares
     * with no cursor. On success it adds them to the cache with the flag true. New entries reach
     * the list only through mRefreshRunnable.
     */
    private List<Map<String, Object>> doRefresh(final int maxAge) {
        return mDataCacheService.getAndRefreshCachedData(
                "home_page",
                new Closure<CacheRefresher, Void>() {
                    @Override
                    public Void doBusiness(final CacheRefresher cacheRefresher) {
                        mListView.startRefresh();
                        mSharesService.index(null, null, new CompletionBlock<Map<String, Object>>() {
                            @Override
                            public void onCompleted(Map<String, Object> response, Exception exception) {
                                if (exception == null) {
                                    List<Map<String, Object>> shares = (List<Map<String, Object>>) response.get("shares");
                                    cacheRefresher.addToCache(shares, true);
                                }

                                mHandler.post(mRefreshRunnable);
                            }
                        });
                        return null;
                    }
                },
                new Closure<Map<String, Object>, String>() {
                    @Override
                    public String doBusiness(Map<String, Object> element) {
                        // Gives the cache each entry's "id" value.
                        return (String) element.get("id");
                    }
                },
                maxAge);
    }

    /**
     * Clears mIsLoading only here, so if a load-more callback never arrives, every later loadMore
     * call is ignored.
     */
    private Runnable mLoadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            mListView.stopLoadMore();

            List<Map<String, Object>> data = mDataCacheService.getCachedData("home_page");
            mAdapter.setData("home_page", data);
            updateLastPhotoTime(data);
            mIsLoading = false;
        }
    };

    /**
     * Requests shares after mLastPhotoTime (sent as a decimal string) and inserts them into the
     * cache. A null or empty page ends paging, and an error sets mFailed. Either way
     * mLoadMoreRunnable rebinds the list.
     */
    private void doLoadMore() {
        mIsLoading = true;
        mDataCacheService.getAndRefreshCachedData(
                "home_page",
                new Closure<CacheRefresher, Void>() {
                    @Override
                    public Void doBusiness(final CacheRefresher cacheRefresher) {
                        mSharesService.index(null, String.valueOf(mLastPhotoTime), new CompletionBlock<Map<String, Object>>() {
                            @Override
                            public void onCompleted(Map<String, Object> response, Exception exception) {
                                if (exception == null) {
                                    List<Map<String, Object>> shares = (List<Map<String, Object>>) response.get("shares");
                                    cacheRefresher.insertToCache(shares);
                                    if (shares == null || shares.size() == 0) {
                                        mHasMoreItems = false;
                                    }
                                    mFailed = false;
                                } else {
                                    mFailed = true;
                                }
                                mHandler.post(mLoadMoreRunnable);
                            }
                        });
                        return null;
                    }
                },
                new Closure<Map<String, Object>, String>() {
                    @Override
                    public String doBusiness(Map<String, Object> element) {
                        return (String) element.get("id");
                    }
                },
                0);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    @Override
    public boolean isFailed() {
        // Off network type 1 this always reports failure; on type 1 it reports the last load-more
        // outcome.
        return NetworkTypeService.getNetworkType() == 1 ? mFailed : true;
    }

    @Override
    public boolean hasMoreItems() {
        return mHasMoreItems;
    }

    @Override
    public void loadMore() {
        // Ignores the call while a load is in flight; this is the only guard against overlapping
        // page requests.
        if (!mIsLoading) {
            mIsLoading = true;
            mFailed = false;

            mListView.startLoadMore();
            doLoadMore();
        }
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean isLoadMoreVisible() {
        return true;
    }

    /**
     * Collects followed members page by page, 30 per request, into the same list, calling itself
     * for the next page. It stops when there is no next page or at least 150 friends have been
     * gathered, for example after five full pages. It also stops on an error, and in every
     * stopping case it saves what it has gathered.
     */
    private void getFriendsOfAPage(final List<Friend> friends, final int page) {
        mFriendsService.followsList(null, mMe.getStatus().getCurrentLoginMemberId(),
                page, 30, new CompletionBlock<Map<String, Object>>() {
                    @Override
                    public void onCompleted(Map<String, Object> response, Exception exception) {
                        if (exception == null) {
                            List<Map<String, Object>> members  = (List<Map<String, Object>>) response.get("members");
                            for (Map<String, Object> m : members) {
                                Friend f = new Friend();
                                f.setMemberId((String) m.get("id"));
                                f.setNickName((String) m.get("login_name"));
                                friends.add(f);
                            }

                            boolean haveNextPage = (Boolean)response.get("have_next_page");

                            if (haveNextPage && friends.size() < 150) {
                                getFriendsOfAPage(friends, page + 1);
                            } else {
                                Friend.saveAll(friends);
                            }
                        } else {
                            Friend.saveAll(friends);
                        }
                    }
                });
    }

    /**
     * Reads "time" from the last entry. The caught NullPointerException comes from unboxing a
     * missing time, which leaves mLastPhotoTime unchanged.
     */
    private void updateLastPhotoTime(List<Map<String, Object>> data) {
        if (data != null && data.size() > 0) {
            Map<String, Object> lastPhoto = data.get(data.size() - 1);
            if (lastPhoto != null) {
                try {
                    mLastPhotoTime = (Long) lastPhoto.get("time");
                } catch (NullPointerException e) {}
            }
        }
    }

    /**
     * Reloads the adapter's sharing photos for every registered action, and for PHOTO_SHARED also
     * shows the refresh indicator and refreshes from the service.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.loadSharingPhotos();

            if (intent.getAction().equals("com.zallarel.tiantian.action.PHOTO_SHARED")) {
                mListView.startRefresh();
                onRefresh();
            }
        }
    };
}
