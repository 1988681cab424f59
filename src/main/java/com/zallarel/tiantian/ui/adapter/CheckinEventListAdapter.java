/*
 * Binds a list of events to rows in two layouts and also acts as the list's scroll listener for
 * paging. Each event's activityLevel picks the layout: 1 gives a banner row, and any other value
 * gives a row of three square thumbnails sized from the screen width. onScroll records whether the
 * list is moving down. Near the bottom it asks the owning fragment, if that fragment implements
 * LoadMoreButton.LoadMoreInterface, to load more unless the fragment reports a failure or no more
 * items. Only the selected position shows the attend label.
 */
package com.zallarel.tiantian.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.ShareInfo;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.event.Event;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.utils.time.TimeUtils;

import java.util.List;

import roboguice.RoboGuice;

public class CheckinEventListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	
	public static enum ScrollDirection {
		DOWN, UP,
	}
	
	@Inject
	ActivitiesService mActivitiesService;
	
	private List<Event> mData;
	private Activity mActivity;
	private Fragment mFragment;
	private LayoutInflater mLayoutInflater;
	/**
	 * First visible position from the previous onScroll call, compared with the next call's
	 * position to find the scroll direction.
	 */
	private int mPreviousPosition = 0;
	private CheckinEventListAdapter.ScrollDirection mScrollDirection = ScrollDirection.DOWN;
	/**
	 * Side length in pixels of each thumbnail in the normal layout.
	 */
	private int mNormalImageSize;
	/**
	 * Position whose attend label is shown; the starting value of -1 matches no row.
	 */
	private int selected=-1;
	
	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
	
	/**
	 * Caches a row's child views in the row's tag. Banner fields are filled only for layout 1, and
	 * thumbnail fields only for the other layout.
	 */
	private class EventHolder {
		
		IgImageView ivBanner;			// layout_id: 1
		IgImageView iv1, iv2, iv3;		// layout_id: 2
		ImageView arrow;
		TextView tvEventAttend;
		TextView tvEventTitle, tvEventTime;
		ImageView tvEventPrize;
		TextView tvEventWelfare;
	}
	
	public CheckinEventListAdapter(Activity activity, Fragment fragment, boolean isMain) {
		
		// Fills the injected ActivitiesService from the activity's injector before any other field
		// is set.
		RoboGuice.getInjector(activity).injectMembers(this);
		mActivity = activity;
		mFragment = fragment;
		mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager manager = mActivity.getWindowManager();
		int window_width = manager.getDefaultDisplay().getWidth();
		// Each of the three thumbnails gets a third of the width minus 10 pixels. For example, a
		// 1080-pixel display gives (1080 - 10) * 0.33 = 353.1, which the cast cuts to 353.
		mNormalImageSize = (int)((window_width - 10) * 0.33);
	}
	
	private void performLoadMoreCheck(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mFragment instanceof LoadMoreButton.LoadMoreInterface) {
			
			// The check fires only while scrolling down and once the last visible row is at most
			// one row from the end. With 20 items, first 15 and 4 visible, 15 + 4 + 1 = 20 reaches
			// the total and loadMore may be called. It can fire on every such scroll callback, so
			// the fragment's isFailed and hasMoreItems decide whether loading happens.
			if (totalItemCount > 0 && visibleItemCount > 0 && mScrollDirection == ScrollDirection.DOWN &&
				(firstVisibleItem + visibleItemCount + 1) >= (totalItemCount)
			) {
				boolean isFailed = ((LoadMoreButton.LoadMoreInterface) mFragment).isFailed();
				boolean hasMoreItems = ((LoadMoreButton.LoadMoreInterface) mFragment).hasMoreItems();
				
				if (!isFailed && hasMoreItems) {
					((LoadMoreButton.LoadMoreInterface) mFragment).loadMore();
				}
			}
		}
	}
	
	private ScrollDirection recordScrollDirection(int current) {
		// A position that has not changed counts as moving down.
		if (mPreviousPosition > current) {
			mScrollDirection = ScrollDirection.UP;
		} else {
			mScrollDirection = ScrollDirection.DOWN;
		}
		
		mPreviousPosition = current;
		
		return mScrollDirection;
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}
	
	public List<Event> getData() {
		return mData;
	}

	@Override
	public Event getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override  
    public int getItemViewType(int position) {
		// ListView requires each view type to lie between 0 and getViewTypeCount() - 1, so
		// activityLevel must be 0 or 1.
		return getItem(position).activityLevel; // 获取类型标记
    }

	@Override
    public int getViewTypeCount() {
        return 2;	// 有两种布局
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EventHolder holder = null;
		// ListView hands back only recycled views of the same view type, so a reused holder has
		// the fields this layout needs.
		if (convertView == null) {
			holder = new EventHolder();

			if (this.getItemViewType(position) == 1) {
				convertView = mLayoutInflater.inflate(R.layout.row_event_key_point, null);
				holder.ivBanner = (IgImageView) convertView.findViewById(R.id.iv_banner);
			} else {
				convertView = mLayoutInflater.inflate(R.layout.row_event_normal, null);
				holder.iv1 = (IgImageView) convertView.findViewById(R.id.iv_1);
				// Each thumbnail is sized to the computed square once, when the row is inflated.
				ViewGroup.LayoutParams lp = holder.iv1.getLayoutParams();
				lp.width = mNormalImageSize;
				lp.height = mNormalImageSize;
				holder.iv1.setLayoutParams(lp);

				holder.iv2 = (IgImageView) convertView.findViewById(R.id.iv_2);
				lp = holder.iv2.getLayoutParams();
				lp.width = mNormalImageSize;
				lp.height = mNormalImageSize;
				holder.iv2.setLayoutParams(lp);
				
				holder.iv3 = (IgImageView) convertView.findViewById(R.id.iv_3);
				lp = holder.iv3.getLayoutParams();
				lp.width = mNormalImageSize;
				lp.height = mNormalImageSize;
				holder.iv3.setLayoutParams(lp);
			}

			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_sign);
			holder.arrow.setVisibility(View.GONE);
			
			holder.tvEventAttend = (TextView) convertView.findViewById(R.id.tv_event_is_going);
			// The attend label text is set only once here; later binds just change its visibility.
			holder.tvEventAttend.setText("参加");
			holder.tvEventPrize = (ImageView) convertView.findViewById(R.id.tv_event_prize);
			holder.tvEventTime = (TextView) convertView.findViewById(R.id.tv_event_time);
			holder.tvEventTitle = (TextView) convertView.findViewById(R.id.tv_event_title);
			holder.tvEventWelfare = (TextView) convertView.findViewById(R.id.tv_event_welfare);
			convertView.setTag(holder);
		} else {
			holder = (EventHolder) convertView.getTag();
		}

		Event event = mData.get(position);
		
		holder.tvEventTitle.setText(event.title);
		
		// Long-running events keep the space of the time row but hide it. Other events show the
		// begin-to-end range formatted by TimeUtils.
		if (event.isLong) {
			holder.tvEventTime.setVisibility(View.INVISIBLE);
		} else {
			holder.tvEventTime.setVisibility(View.VISIBLE);
			
			String humanReadableTimeRange = TimeUtils.getHumanReadableTimeRange(event.beginTime, event.endTime);
			holder.tvEventTime.setText(mActivity.getString(R.string.event_time, humanReadableTimeRange));
		}
		
		holder.tvEventPrize.setVisibility(event.isPrize ? View.VISIBLE : View.GONE);
		holder.tvEventWelfare.setVisibility(event.isWelfare ? View.VISIBLE : View.GONE);
		if(position==selected) holder.tvEventAttend.setVisibility(View.VISIBLE);
		else holder.tvEventAttend.setVisibility(View.GONE);

		// 通过 类型<布局id> 设置图片
		if (this.getItemViewType(position) == 1) {
			if (!TextUtils.isEmpty(event.bannerUrl)) {
				holder.ivBanner.setVisibility(View.VISIBLE);
				// Passes the scaling flag together with the row's left and right padding.
				holder.ivBanner.setNeedToScale(true, convertView.getPaddingLeft(), convertView.getPaddingRight());
				holder.ivBanner.setUrl(event.bannerUrl);
			} else {
				holder.ivBanner.setVisibility(View.GONE);
			}
		} else {
			// All three thumbnails are hidden first, so a recycled row does not keep images from
			// the event it showed before. A null shareInfoList leaves all three hidden.
			holder.iv1.setVisibility(View.INVISIBLE);
			holder.iv2.setVisibility(View.INVISIBLE);
			holder.iv3.setVisibility(View.INVISIBLE);
			if(event.shareInfoList != null) {
				// A slot is set only when it has an image URL. A slot without one stays hidden.
				if (event.shareInfoList.size() > 0 && event.shareInfoList.get(0) != null && !TextUtils.isEmpty(event.shareInfoList.get(0).getImageUrl())) {
					ShareInfo shareInfo = event.shareInfoList.get(0);
					holder.iv1.setUrl(shareInfo.getImageUrl() + "!150x150");
					holder.iv1.setVisibility(View.VISIBLE);
				}
	
				if (event.shareInfoList.size() > 1 && event.shareInfoList.get(1) != null && !TextUtils.isEmpty(event.shareInfoList.get(1).getImageUrl())) {
					ShareInfo shareInfo = event.shareInfoList.get(1);
					holder.iv2.setUrl(shareInfo.getImageUrl() + "!150x150");
					holder.iv2.setVisibility(View.VISIBLE);
				}
				
				if (event.shareInfoList.size() > 2 && event.shareInfoList.get(2) != null && !TextUtils.isEmpty(event.shareInfoList.get(2).getImageUrl())) {
					ShareInfo shareInfo = event.shareInfoList.get(2);
					holder.iv3.setUrl(shareInfo.getImageUrl() + "!150x150");
					holder.iv3.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The direction is recorded before the load-more check because the check reads it.
		recordScrollDirection(firstVisibleItem);
		performLoadMoreCheck(firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Nothing
	}
	
	public void setData(List<Event> data) {
		// Keeps a reference to the caller's list rather than a copy, so later changes to that list
		// show up once the list reads the adapter again.
		mData = data;
		notifyDataSetChanged();
	}
}
