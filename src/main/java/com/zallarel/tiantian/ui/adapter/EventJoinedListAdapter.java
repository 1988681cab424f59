/*
 * Shows joined events in two row styles chosen by each event's activityLevel: a banner row for
 * level 1 and a row of three square thumbnails for other levels. It also listens to scrolling and
 * clicks on its list. setData replaces the shared event list. getView inflates the row style by
 * view type, caches its views in a holder, and fills in title, time, status, badges and images.
 * onScroll records the scroll direction and then, when scrolling down near the end, asks a
 * fragment that supports loading for more. A row click past any header views opens the event's
 * detail screen.
 */
package com.zallarel.tiantian.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.ShareInfo;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.activity.EventDetailActivity;
import com.zallarel.tiantian.ui.event.Event;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.utils.time.TimeUtils;

import java.util.List;

import roboguice.RoboGuice;

public class EventJoinedListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    // scrolling
    public static enum ScrollDirection {
        DOWN, UP
    };

    @Inject
    ActivitiesService mActivitiesService;

    private Activity mActivity;
    private Fragment mFragment;
    private LayoutInflater mLayoutInflater;
    private List<Event> mData;
    private int mPreviousPosition = 0;
    private ScrollDirection mScrollDirection = ScrollDirection.DOWN;
    /**
     * Side length in pixels of each normal-row thumbnail, fixed from the display width when the
     * adapter is built.
     */
    private int mNormalImageSize;

    public EventJoinedListAdapter(Activity activity, Fragment f, boolean isAuthor) {
        RoboGuice.getInjector(activity).injectMembers(this);

        mActivity = activity;
        mFragment = f;
        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Example: a 1080-pixel-wide display gives (1080 - 60) * 0.33 = 336.6, cut to 336 by the
        // int cast.
        int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        mNormalImageSize = (int) ((width - 20 * 3) * 0.33);
    }

    /**
     * Same rule as a read-ahead of one row: first 5, visible 4, total 10 gives 5 + 4 + 1 = 10 >=
     * 10, so loadMore runs unless the fragment reports a failure or no more items.
     */
    private void performLoadMoreCheck(int first, int visible, int total) {
        if (!(mFragment instanceof LoadMoreButton.LoadMoreInterface)) {
            return;
        }
        if (total > 0 && visible > 0) {
            if (mScrollDirection == ScrollDirection.DOWN && first + visible + 1 >= total) {
                if (!((LoadMoreButton.LoadMoreInterface) mFragment).isFailed()
                        && ((LoadMoreButton.LoadMoreInterface) mFragment).hasMoreItems()) {
                    ((LoadMoreButton.LoadMoreInterface) mFragment).loadMore();
                }
            }
        }
    }

    /**
     * Equal positions count as DOWN. The result is stored in mScrollDirection, which
     * performLoadMoreCheck reads.
     */
    private ScrollDirection recordScrollDirection(int firstVisibleItem) {
        if (mPreviousPosition > firstVisibleItem) {
            mScrollDirection = ScrollDirection.UP;
        } else {
            mScrollDirection = ScrollDirection.DOWN;
        }
        mPreviousPosition = firstVisibleItem;
        return mScrollDirection;
    }

    @Override
    public int getCount() {
        return (mData == null) ? 0 : mData.size();
    }

    public List<Event> getData() {
        return mData;
    }

    /**
     * Requires setData to have supplied a list and position to be in range. getItemViewType and
     * getView depend on it.
     */
    @Override
    public Event getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list needs a view type from 0 to getViewTypeCount() - 1, so activityLevel must be 0 or 1
     * here. Level 1 picks the banner layout, and any other value picks the thumbnail layout.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).activityLevel;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The list only passes back a recycled row of the same view type, so the cached holder has
        // the fields the branches below use.
        if (convertView == null) {

            final EventHolder holder = new EventHolder();

            if (getItemViewType(position) == 1) {
                convertView = mLayoutInflater.inflate(R.layout.row_event_key_point, null);
                holder.ivBanner = (IgImageView) convertView.findViewById(R.id.iv_banner);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.row_event_normal, null);
                holder.iv1 = (IgImageView) convertView.findViewById(R.id.iv_1);
                // Each thumbnail is set to mNormalImageSize by mNormalImageSize once at inflation.
                // Recycled rows keep that size.
                ViewGroup.LayoutParams param = holder.iv1.getLayoutParams();
                param.width = mNormalImageSize;
                param.height = mNormalImageSize;
                holder.iv1.setLayoutParams(param);
                holder.iv2 = (IgImageView) convertView.findViewById(R.id.iv_2);
                param = holder.iv2.getLayoutParams();
                param.width = mNormalImageSize;
                param.height = mNormalImageSize;
                holder.iv2.setLayoutParams(param);
                holder.iv3 = (IgImageView) convertView.findViewById(R.id.iv_3);
                param = holder.iv3.getLayoutParams();
                param.width = mNormalImageSize;
                param.height = mNormalImageSize;
                holder.iv3.setLayoutParams(param);
            }

            // Both row layouts contain these views, so they are looked up the same way for either
            // type.
            holder.tvEventIsGoing = (TextView) convertView.findViewById(R.id.tv_event_is_going);
            holder.tvEventPrize = (ImageView) convertView.findViewById(R.id.tv_event_prize);
            holder.tvEventTime = (TextView) convertView.findViewById(R.id.tv_event_time);
            holder.tvEventTitle = (TextView) convertView.findViewById(R.id.tv_event_title);

            holder.tvEventWelfare = (TextView) convertView.findViewById(R.id.tv_event_welfare);

            convertView.setTag(holder);
        }
        // 获取视图的holder
        final EventHolder holder = (EventHolder) convertView.getTag();
        final Event e = mData.get(position);

        holder.tvEventTitle.setText(e.title);

        // 长期活动
        if (e.isLong) {
            // INVISIBLE keeps the time's space so long-running events keep the same row height.
            holder.tvEventTime.setVisibility(View.INVISIBLE);
        } else {
            holder.tvEventTime.setVisibility(View.VISIBLE);
            holder.tvEventTime.setText(mActivity.getString(R.string.event_time,
                    TimeUtils.getHumanReadableTimeRange(e.beginTime, e.endTime)));
        }
        // Setting visibility both ways matters because a recycled row may show the previous
        // event's badges.
        holder.tvEventPrize.setVisibility(e.isPrize ? View.VISIBLE : View.GONE);
        holder.tvEventWelfare.setVisibility(e.isWelfare ? View.VISIBLE : View.GONE);

        String isGoing;
        // Status text: 0 and 1 each have their own string, and any other value, negative ones
        // included, shows the over text.
        if (e.isGoing == 0) {
            isGoing = mActivity.getString(R.string.event_to_go);
        } else if (e.isGoing == 1) {
            isGoing = mActivity.getString(R.string.event_going_on);
        } else {
            isGoing = mActivity.getString(R.string.event_over);
        }
        holder.tvEventIsGoing.setText(isGoing);

        // 重大活动
        if (getItemViewType(position) == 1) {
            // An empty or null banner URL hides the banner. The row's left and right padding are
            // passed to the image so it can scale to the remaining width.
            if (!TextUtils.isEmpty(e.bannerUrl)) {
                holder.ivBanner.setVisibility(View.VISIBLE);
                final int padding_left = convertView.getPaddingLeft();
                final int padding_right = convertView.getPaddingRight();
                holder.ivBanner.setNeedToScale(true, padding_left, padding_right);
                holder.ivBanner.setUrl(e.bannerUrl);
            } else {
                holder.ivBanner.setVisibility(View.GONE);
            }
        }
        // 普通情况
        else {
            // Up to three share images fill the thumbnails in order. Null entries and empty URLs
            // leave that thumbnail hidden.
            holder.iv1.setVisibility(View.INVISIBLE);
            holder.iv2.setVisibility(View.INVISIBLE);
            holder.iv3.setVisibility(View.INVISIBLE);
            // Resetting all three before this check matters because a recycled row may still show
            // the previous event's images. A null list leaves all three hidden.
            if (e.shareInfoList != null) {
                if (e.shareInfoList.size() > 0 && e.shareInfoList.get(0) != null) {
                    final ShareInfo info1 = e.shareInfoList.get(0);
                    if (!TextUtils.isEmpty(info1.getImageUrl())) {
                        holder.iv1.setVisibility(View.VISIBLE);
                        // The suffix is appended to the share's URL as is, and the same suffix is
                        // used for each thumbnail.
                        holder.iv1.setUrl(info1.getImageUrl() + "!150x150");
                    }
                }
                if (e.shareInfoList.size() > 1 && e.shareInfoList.get(1) != null) {
                    final ShareInfo info2 = e.shareInfoList.get(1);
                    if (!TextUtils.isEmpty(info2.getImageUrl())) {
                        holder.iv2.setVisibility(View.VISIBLE);
                        holder.iv2.setUrl(info2.getImageUrl() + "!150x150");
                    }
                }

                // Entries beyond the third are ignored.
                if (e.shareInfoList.size() > 2 && e.shareInfoList.get(2) != null) {
                    final ShareInfo info3 = e.shareInfoList.get(2);
                    if (!TextUtils.isEmpty(info3.getImageUrl())) {
                        holder.iv3.setVisibility(View.VISIBLE);
                        holder.iv3.setUrl(info3.getImageUrl() + "!150x150");
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views count in the list's positions, so they are subtracted. Clicks on headers or
        // footers fall outside mData and return early.
        position = position - ((ListView) parent).getHeaderViewsCount();

        if (position < 0 || position >= mData.size()) {
            return;
        }

        // Only the event's id goes to the detail screen, under the key event_id.
        final Event e = mData.get(position);

        final Bundle bundle = new Bundle();

        bundle.putString("event_id", e.id);
        final Intent intent = new Intent();
        intent.setClass(mActivity, EventDetailActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // The direction is recorded before the check because the check only loads when the latest
        // direction is DOWN.
        recordScrollDirection(first);
        performLoadMoreCheck(first, visible, total);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private class EventHolder {

        IgImageView iv1;
        IgImageView iv2;
        IgImageView iv3;

        IgImageView ivBanner;

        TextView tvEventIsGoing;

        ImageView tvEventPrize;

        TextView tvEventTime;

        TextView tvEventTitle;
        TextView tvEventWelfare;
    }

    /**
     * Keeps the caller's list by reference and redraws. Passing null empties the list, because
     * getCount treats null as zero rows.
     */
    public void setData(List<Event> data) {
        this.mData = data;
        notifyDataSetChanged();
    }
}
