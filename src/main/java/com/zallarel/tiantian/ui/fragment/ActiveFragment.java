/*
 * Shows a feed of news items in a pull-to-refresh list, backed by the "news" cache that
 * DataCacheService fills through FeedsService. onResume chooses between a forced refresh, an
 * interval-based refresh on Wi-Fi, or just the cached data. Refreshes and page loads both end in a
 * network callback that posts a Runnable to mHandler, which re-reads the cache into NewsAdapter on
 * the thread that built the fragment. Paging is keyed by mLastPhotoTime, and mIsLoading keeps page
 * loads from overlapping. When a refresh yields no data, an empty-state header offers a button
 * that opens AddFriendsFragment, and coming back from it refreshes again.
 */
package com.zallarel.tiantian.ui.fragment;

import android.app.Activity;
import android.net.ConnectivityManager;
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
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.FeedsService;
import com.zallarel.tiantian.ui.activity.AddFriendsFragment;
import com.zallarel.tiantian.ui.activity.HomeActivity;
import com.zallarel.tiantian.ui.adapter.NewsAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.widget.DefaultNullTextView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

/**
 * The pull-up gesture, scrolling near the end and the load-more button all reach loadMore through
 * the listener interfaces implemented here.
 */
public class ActiveFragment extends RoboListFragment implements XListView.IXListViewListener,
    XListView.OnXScrollListener, LoadMoreButton.LoadMoreInterface {

  @Inject
  DataCacheService mDataCacheService;

  @Inject
  FeedsService mFeedsService;

  private XListView mListView;

  private NewsAdapter mAdapter;

  private Handler mHandler = new Handler();

  /**
   * The created_at of the last cached item, sent as text to get_feeds for the next page; stays 0
   * until updateLastPhotoTime finds a usable value.
   */
  private long mLastPhotoTime;

  private DefaultNullTextView mDtv;

  /**
   * Set before a page request and cleared only in mLoadMoreRunnable, so paging stays blocked until
   * the callback arrives.
   */
  private boolean mIsLoading = false;

  /**
   * Turns true once a refresh yields a non-empty list and is never reset here.
   */
  private boolean mHasMoreItems = false;

  private boolean mFailed = false;

  /**
   * Created on the first tap of the empty-state button, so later taps add no extra listeners;
   * onDestroy removes it.
   */
  private FragmentManager.OnBackStackChangedListener mBackStackListener;

  /**
   * Posted after every refresh callback, including failed ones, so the refresh indicator always
   * stops.
   */
  private Runnable mRefreshRunnable = new Runnable() {
    @Override
    public void run() {
      mListView.stopRefresh();
      if (mListView.getCount() > 0) {
        mListView.setSelection(0);
        mListView.smoothScrollToPosition(0);
        // After 100 ms the jump to the top is repeated if the smooth scroll left the list
        // elsewhere.
        mListView.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (mListView.getCount() > 0) {
              if (mListView.getFirstVisiblePosition() != 0) {
                mListView.setSelection(0);
                mListView.smoothScrollToPosition(0);
              }
            }
          }
        }, 100);
      }

      List<Map<String, Object>> data = mDataCacheService.getCachedData("news");
      mAdapter.setData("news", data);
      // The header-count check keeps the empty-state header from being added on every empty
      // refresh; a non-null but empty list matches neither branch and leaves the view unchanged.
      if (data == null && mListView.getHeaderViewsCount() <= 2) {
        if (mDtv == null) {
          mDtv = new DefaultNullTextView(mListView.getContext());
        }
        mDtv.setText("当前没有动态哦", "你是不是关注的人太少了点");
        mDtv.getView().findViewById(R.id.default_null_btn).setVisibility(View.VISIBLE);
        mDtv.getView().findViewById(R.id.default_null_btn).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (mBackStackListener == null) {
            mBackStackListener =
                new FragmentManager.OnBackStackChangedListener() {
                  @Override
                  public void onBackStackChanged() {
                    Activity activity = getActivity();
                    if (activity instanceof HomeActivity) {
                      ((HomeActivity) activity).showTitleBar();
                    }
                    // Any back-stack change, including popping AddFriendsFragment, refreshes with
                    // interval 0.
                    doRefresh(0);
                  }
                };
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);
            }

            AddFriendsFragment f = new AddFriendsFragment();

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            // Adding to the back stack lets Back return here, which triggers mBackStackListener.
            ft.replace(android.R.id.tabcontent, f);

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
          }
        });
        mListView.addHeaderView(mDtv.getView());
        mAdapter.notifyDataSetChanged();
        mListView.setPullLoadEnable(false);
      } else if (data != null && data.size() > 0) {
        mListView.setPullLoadEnable(true);
        mHasMoreItems = true;
        if (mDtv != null) {
          mListView.removeHeaderView(mDtv.getView());
        }
        mAdapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * Re-reads the whole cached list instead of appending, then moves mLastPhotoTime to its new last
   * item, success or failure.
   */
  private Runnable mLoadMoreRunnable = new Runnable() {

    @Override
    public void run() {
      mListView.stopLoadMore();
      List<Map<String, Object>> data = mDataCacheService.getCachedData("news");
      mAdapter.setData("news", data);
      updateLastPhotoTime(data);
      mIsLoading = false;
    }
  };

  /**
   * Returns the currently cached list at once; refreshInterval goes to the cache service, which
   * decides whether the first Closure runs, while the second maps each item to its feed_id string
   * as its key.
   */
  private List<Map<String, Object>> doRefresh(int refreshInterval) {
    return mDataCacheService.getAndRefreshCachedData("news", new Closure() {
      public Void doBusiness(final CacheRefresher cacheRefresher) {
        mListView.startRefresh();
        mFeedsService.get_feeds(null, new CompletionBlock() {
          public void onCompleted(Map<String, Object> data, Exception exception) {
            if (exception == null) {
              // On failure nothing is cached, but mRefreshRunnable is still posted.
              cacheRefresher.addToCache((List<Map<String, Object>>) data.get("data"), true);
            }
            mHandler.post(mRefreshRunnable);
          }

          // The untyped overload required by CompletionBlock casts and forwards to the typed one.
          @Override
          public void onCompleted(Object result, Exception exception) {
            onCompleted((Map<String, Object>) result, exception);
          }
        });
        return null;
      }

      @Override
      public Object doBusiness(Object obj) {
        return doBusiness((CacheRefresher) obj);
      }
    }, new Closure() {
      public String doBusiness(Map<String, Object> item) {
        return (String) item.get("feed_id");
      }

      @Override
      public Object doBusiness(Object obj) {
        return doBusiness((Map<String, Object>) obj);
      }
    }, refreshInterval);
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAdapter = new NewsAdapter(getActivity());
    setListAdapter(mAdapter);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_feed, container, false);
  }

  /**
   * Like doRefresh, but requests the page after mLastPhotoTime and merges it with insertToCache
   * instead of addToCache.
   */
  public void doLoadMore() {
    mIsLoading = true;
    mDataCacheService.getAndRefreshCachedData("news", new Closure() {
      public Void doBusiness(final CacheRefresher cacheRefresher) {
        Log.e("", mLastPhotoTime + "");
        mFeedsService.get_feeds(mLastPhotoTime + "", new CompletionBlock() {
          public void onCompleted(Map<String, Object> data, Exception exception) {
            if (exception == null) {
              cacheRefresher.insertToCache((List<Map<String, Object>>) data.get("data"));
            } else {
              // The only place mFailed is set; loadMore clears it before the next attempt.
              mFailed = true;
            }
            mHandler.post(mLoadMoreRunnable);
          }

          @Override
          public void onCompleted(Object result, Exception exception) {
            onCompleted((Map<String, Object>) result, exception);
          }
        });
        return null;
      }

      @Override
      public Object doBusiness(Object obj) {
        return doBusiness((CacheRefresher) obj);
      }
    }, new Closure() {
      public String doBusiness(Map<String, Object> item) {
        return (String) item.get("feed_id");
      }

      @Override
      public Object doBusiness(Object obj) {
        return doBusiness((Map<String, Object>) obj);
      }
    }, 0);
  }

  @Override
  public void onRefresh() {
    doRefresh(0);
  }

  /**
   * A list whose last item has created_at 1500 sets mLastPhotoTime to 1500; a null or empty list,
   * a null last item, or a missing created_at (whose unboxing throws the caught
   * NullPointerException) leaves it unchanged.
   */
  private void updateLastPhotoTime(List<Map<String, Object>> data) {
    Log.d("", "" + data);
    if (data != null && data.size() > 0) {
      Map<String, Object> item = data.get(data.size() - 1);
      Log.d("", "" + item);
      if (item != null) {
        try {
          mLastPhotoTime = (Long) item.get("created_at");
        } catch (NullPointerException e) {
        }
      }
    }
  }

  public void onResume() {
    super.onResume();

    List<Map<String, Object>> data;

    long startTime = ((TTApplication) getActivity().getApplicationContext()).getStartTime();

    // A cache last refreshed before the application's start time is refreshed unconditionally;
    // otherwise Wi-Fi refreshes with interval 15 * 60, and other networks show cached data without
    // a request.
    if (mDataCacheService.getRefreshTime("news") < startTime) {
      data = doRefresh(0);
    } else if (NetworkTypeService.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
      data = doRefresh(15 * 60);
    } else {
      data = mDataCacheService.getCachedData("news");
    }

    // Shows the returned list right away; a running refresh updates the adapter again in
    // mRefreshRunnable.
    mAdapter.setData("news", data);

    updateLastPhotoTime(data);
  }

  @Override
  public void onDestroy() {
    // Needs getActivity() to be non-null here to unregister the listener.
    if (mBackStackListener != null) {
      getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
    }
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    int count = getListView().getFooterViewsCount();
    // Adds the default_null_item footer only while fewer than two footers exist, so a recreated
    // view gets no duplicate.
    if (count < 2) {
      View footerView = getActivity().getLayoutInflater().inflate(R.layout.default_null_item, null);
      getListView().addFooterView(footerView);
    }
    // The layout must supply an XListView as the list, or this cast fails.
    mListView = (XListView) getListView();
    mListView.setXListViewListener(this);
    mListView.setPullLoadEnable(true);
    mListView.setOnScrollListener(this);
  }

  @Override
  public boolean hasMoreItems() {
    return mHasMoreItems;
  }

  @Override
  public boolean isFailed() {
    // Off Wi-Fi this always reports failure; on Wi-Fi it reports the last page request's outcome.
    return NetworkTypeService.getNetworkType() == ConnectivityManager.TYPE_WIFI ? mFailed : true;
  }

  @Override
  public boolean isLoadMoreVisible() {
    return true;
  }

  @Override
  public boolean isLoading() {
    return mIsLoading;
  }

  @Override
  public boolean isPrivate() {
    return false;
  }

  @Override
  public void loadMore() {
    // Keeps the button, pull-up and scroll triggers from starting overlapping page loads.
    if (mIsLoading == false) {
      mIsLoading = true;
      mFailed = false;
      mListView.startLoadMore();
      doLoadMore();
    }
  }

  @Override
  public void onLoadMore() {
    loadMore();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Fires when exactly 10 items lie from the first visible one to the end, e.g. 30 total with
    // item 20 at the top; repeat events there are absorbed by loadMore's mIsLoading check.
    if (totalItemCount - firstVisibleItem == 10) {
      onLoadMore();
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onXScrolling(View view) {

  }

}
