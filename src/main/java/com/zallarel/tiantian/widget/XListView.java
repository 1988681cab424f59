/*
 * Extends ListView with a header whose height follows a downward drag and a footer that tracks
 * upward drag at the end of the list. The view registers itself as its own scroll listener and
 * forwards events to the caller's listener, so auto load more can watch for scroll stops. On
 * release, the header starts a refresh if it is taller than its resting height and collapses
 * otherwise. The footer starts loading after more than PULL_LOAD_MORE_DELTA pixels of upward drag.
 * mPullRefreshing and mPullLoading block repeat requests until the caller stops them.
 */
package com.zallarel.tiantian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. Pulling the header past its
 * height and releasing calls the listener's onRefresh; pulling up at the end, tapping the footer
 * or (with auto load more) scrolling to the end calls onLoadMore. The caller ends either with
 * stopRefresh/onRefreshComplete and stopLoadMore/onLoadMoreComplete.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The drag is divided by this ratio, so a drag of 90 px grows the header by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Upward drag in raw pixels, summed across moves, past which a release starts loading more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	/**
	 * Resting height of a refreshing header, 60 dp; the header must be dragged past it to trigger
	 * a refresh.
	 */
	private int mHeaderViewHeight;

	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Makes sure the footer is added only on the first setAdapter call.
	 */
	private boolean mIsFooterReady = false;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mEnableAutoRefresh;
	private boolean mAutoRefreshed;
	private boolean mEnableAutoLoadMore;

	/**
	 * -1 means no touch is being tracked; onTouchEvent then takes the current event's position as
	 * the start.
	 */
	private float mLastY = -1;
	/**
	 * Total upward movement since the last ACTION_DOWN, reset on release.
	 */
	private float mPullUpDistance;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Goes to super because setOnScrollListener is overridden below to store the caller's
		// listener in mScrollListener instead of replacing this one.
		super.setOnScrollListener(this);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderHint = new TextView(context);
		mHeaderHint.setPadding(padding, 0, 0, 0);
		mHeaderView.addView(mHeaderProgress);
		mHeaderView.addView(mHeaderHint);
		// The header starts at height zero and invisible; its height is what the drag changes.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderView.setVisibility(View.INVISIBLE);
		// It is added as a non-selectable header, so taps on it are not treated as item clicks.
		addHeaderView(mHeaderView, null, false);
		setHeaderState(false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterHint = new TextView(context);
		mFooterHint.setPadding(padding, 0, 0, 0);
		mFooterView.addView(mFooterProgress);
		mFooterView.addView(mFooterHint);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterState();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, as the last item.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Adding the footer before super.setAdapter lets the list include it when it wraps the
			// adapter.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** Adds a header above the pull-to-refresh header. */
	public void addTopHeaderView(View v) {
		// The refresh header is taken out and put back so the new view sits above it, since
		// headers show in the order they are added.
		removeHeaderView(mHeaderView);
		addHeaderView(v);
		addHeaderView(mHeaderView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Turning pull refresh off collapses the header unless a refresh is running, in which
			// case it keeps its resting height.
			setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		setFooterState();
	}

	/** Refreshes once by itself when the list is first shown. */
	public void setAutoRefreshEnable(boolean enable) {
		mEnableAutoRefresh = enable;
		// If the view is already attached, the refresh is posted at once; otherwise
		// onAttachedToWindow posts it.
		autoRefresh();
	}

	/** Loads more by itself when a scroll stops at the end of the list. */
	public void setAutoLoadMoreEnable(boolean enable) {
		mEnableAutoLoadMore = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		autoRefresh();
	}

	/** Refreshes once, after the caller has set the list up, when it is shown with auto refresh on. */
	private void autoRefresh() {
		// mAutoRefreshed is never cleared, so this runs once for the life of the view. The
		// window-token check waits until the view is attached, and posting runs the refresh after
		// the code now on the UI thread finishes.
		if (mEnableAutoRefresh && !mAutoRefreshed && getWindowToken() != null) {
			mAutoRefreshed = true;
			post(new Runnable() {
				@Override
				public void run() {
					startRefresh();
				}
			});
		}
	}

	/** Shows the refreshing header and calls onRefresh. */
	public void startRefresh() {
		// A second start while a refresh is running is ignored.
		if (mPullRefreshing) {
			return;
		}
		onRefresh();
	}

	/** Shows the refreshing header and has the listener load again from the start. */
	public void onRefresh() {
		// Unlike startRefresh, this does not check for a running refresh, so calling it twice
		// calls the listener twice.
		mPullRefreshing = true;
		setHeaderHeight(mHeaderViewHeight);
		setHeaderState(false);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/** Shows the loading footer and calls onLoadMore. */
	public void startLoadMore() {
		// Ignored while a load is running or when pull load is off, and this covers footer taps
		// and auto load too.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
		setHeaderState(false);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterState();
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	public void onLoadMoreComplete() {
		stopLoadMore();
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag are clamped to zero, and a height of zero also
		// hides the header.
		if (height < 0) {
			height = 0;
		}
		android.view.ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		mHeaderView.setVisibility(height > 0 ? View.VISIBLE : View.INVISIBLE);
		// A scroll listener that also implements OnXScrollListener hears about every header height
		// change.
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	private void setHeaderState(boolean ready) {
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
		// A running refresh takes priority over ready, and ready is true only when the header is
		// dragged past its resting height.
		mHeaderHint.setText(mPullRefreshing ? "正在刷新..." : ready ? "松开刷新数据" : "下拉刷新");
	}

	private void setFooterState() {
		// With pull load off, the footer has no padding and its hint is hidden. With it on, the
		// padding is a sixth of the header height: 60 dp / 6 = 10 dp.
		int padding = mEnablePullLoad ? mHeaderViewHeight / 6 : 0;
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterProgress.setVisibility(mEnablePullLoad && mPullLoading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
		// The text says loading while a load runs and release-to-load once the drag passes
		// PULL_LOAD_MORE_DELTA; otherwise it shows the default.
		mFooterHint.setText(mPullLoading ? "正在加载..."
				: mPullUpDistance > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no start recorded, the current position becomes the start, so the first move gives
		// a delta of zero.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the delta steady while the growing header moves the
			// list's contents.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderView.getLayoutParams().height;
			// The header follows the drag only at the top of the list. Once it is open it also
			// follows upward drags, so it can shrink back: an upward move of 36 px takes 20 px off
			// it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RATIO));
				setHeaderState(mHeaderView.getLayoutParams().height > mHeaderViewHeight);
				// Selecting item 0 keeps the list pinned at its top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& deltaY < 0) {
				// This counts only while the last item is visible and the finger moves up; deltaY
				// is negative there, so subtracting it adds to the distance.
				mPullUpDistance -= deltaY;
				setFooterState();
			}
			break;
		// Every action other than down and move, including up and cancel, ends the gesture here.
		default:
			mLastY = -1;
			// A header released taller than its resting height starts a refresh; otherwise, unless
			// a refresh is running, the header collapses.
			if (mEnablePullRefresh && !mPullRefreshing
					&& mHeaderView.getLayoutParams().height > mHeaderViewHeight) {
				startRefresh();
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
				setHeaderState(false);
			}
			// For example, 60 px of upward drag is past the 50 px mark and starts a load, while 40
			// px only resets the footer text.
			if (mPullUpDistance > PULL_LOAD_MORE_DELTA) {
				mPullUpDistance = 0;
				startLoadMore();
			}
			mPullUpDistance = 0;
			setFooterState();
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto load runs when a scroll comes to rest with the last item shown and the list holds
		// at least one row besides headers and footers.
		if (mEnableAutoLoadMore && scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
		// The caller's listener still gets every scroll event after the check above.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** Told when the header changes its height. */
	public interface OnXScrollListener extends OnScrollListener {
		void onXScrolling(View view);
	}

	/**
	 * Both methods are called on the UI thread, from touch, click or scroll handling or from a
	 * posted task.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface XListViewListener extends IXListViewListener {
	}
}
