/*
 * Backs an event list by binding each Event to one of two row layouts: a banner row, or a row of
 * up to three square share thumbnails. The adapter also acts as the list's scroll listener and
 * item-click listener. setData supplies the list and refreshes it, and getView recycles rows
 * through a holder stored in each view's tag. Each onScroll records the scroll direction from the
 * first visible position, then asks the owning fragment to load more when the list is scrolling
 * down near its end. A click opens the event detail screen, or, for the row just above the data,
 * swaps in the nearby-events fragment.
 */
package com.zallarel.tiantian.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import com.zallarel.tiantian.ui.event.EventNearbyFragment;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.utils.time.TimeUtils;

import java.util.List;

import roboguice.RoboGuice;

public class EventListAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private Activity mActivity;
    /**
     * Read only on scroll, and only when it implements LoadMoreButton.LoadMoreInterface; any other
     * fragment disables load-more.
     */
    private Fragment mFragment;

    private List<Event> mData;
    private LayoutInflater mLayoutInflater;
    /**
     * Side length in pixels of each of the three square thumbnails in a normal row, computed once
     * from the screen width.
     */
    private int mNormalImageSize;

    public enum ScrollDirection {
        DOWN, UP
    }

    /**
     * First visible position from the previous onScroll; the new position is compared with it to
     * decide the direction.
     */
    private int mPreviousPosition = 0;
    /**
     * Overwritten on every onScroll before the load-more check reads it.
     */
    private ScrollDirection mScrollDirection = ScrollDirection.DOWN;
    @Inject
    ActivitiesService mActivitiesService;

    public EventListAdapter(Activity activity, Fragment fragment,
            boolean isShowCancelButton) {
        RoboGuice.getInjector(activity).injectMembers(this);

        mActivity = activity;
        mFragment = fragment;
        mLayoutInflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Example: a display 1080 px wide gives (1080 - 10) * 0.33 = 353.1, truncated to 353 px.
        int px = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        mNormalImageSize = (int) ((px - 10) * 0.33);
    }

    /**
     * Calls loadMore() only if the fragment supports it, the list is non-empty and showing rows,
     * the last scroll went down, and the last visible row is within one of the end. Example: first
     * 10, visible 8, total 19 gives 10 + 8 + 1 = 19 >= 19, so it loads; with total 20 it does not.
     */
    private void performLoadMoreCheck(int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (!(mFragment instanceof LoadMoreButton.LoadMoreInterface)) {
            return;
        }

        if (totalItemCount > 0 && visibleItemCount > 0) {
            if (mScrollDirection == ScrollDirection.DOWN
                    && (firstVisibleItem + visibleItemCount + 1 >= totalItemCount)) {

                LoadMoreButton.LoadMoreInterface fragment = (LoadMoreButton.LoadMoreInterface) mFragment;

                // Skips the call while the previous load is marked failed or nothing more remains,
                // so repeated scroll callbacks near the end do not keep requesting.
                if (!fragment.isFailed() && fragment.hasMoreItems()) {
                    fragment.loadMore();
                }
            }
        }
    }

    /**
     * Equal positions count as DOWN, so a callback without movement leaves load-more eligible.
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
        // A null list, before setData is first called, shows as empty.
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
        // The row position doubles as the id, so ids do not follow an event when setData changes
        // the list.
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView needs this to lie in 0 to getViewTypeCount() - 1, so activityLevel is expected
        // to be 0 (normal row) or 1 (banner row).
        return getItem(position).activityLevel;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById; either the banner or the
     * three thumbnails are filled, depending on the inflated layout.
     */
    private class EventHolder {
        IgImageView ivBanner;
        IgImageView iv1;
        IgImageView iv2;
        IgImageView iv3;
        TextView tvEventTitle;
        TextView tvEventTime;
        ImageView tvEventPrize;
        TextView tvEventWelfare;
        TextView tvEventIsGoing;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        EventHolder holder;

        // ListView recycles views per view type, so a non-null view already has the layout for
        // this position's type and its holder matches.
        if (view == null) {
            holder = new EventHolder();
            if (getItemViewType(position) == 1) {
                view = mLayoutInflater.inflate(R.layout.row_event_key_point,
                        null);
                holder.ivBanner = (IgImageView) view
                        .findViewById(R.id.iv_banner);
            } else {
                view = mLayoutInflater.inflate(R.layout.row_event_normal, null);

                ViewGroup.LayoutParams param;
                holder.iv1 = (IgImageView) view
                        .findViewById(R.id.iv_1);
                param = holder.iv1.getLayoutParams();
                // Forces each thumbnail to the square size from the constructor so three fit
                // across the row.
                param.width = mNormalImageSize;
                param.height = mNormalImageSize;
                holder.iv1.setLayoutParams(param);

                holder.iv2 = (IgImageView) view
                        .findViewById(R.id.iv_2);
                param = holder.iv2.getLayoutParams();
                param.width = mNormalImageSize;
                param.height = mNormalImageSize;
                holder.iv2.setLayoutParams(param);

                holder.iv3 = (IgImageView) view
                        .findViewById(R.id.iv_3);
                param = holder.iv3.getLayoutParams();
                param.width = mNormalImageSize;
                param.height = mNormalImageSize;
                holder.iv3.setLayoutParams(param);
            }

            holder.tvEventIsGoing = (TextView) view
                    .findViewById(R.id.tv_event_is_going);
            holder.tvEventPrize = (ImageView) view
                    .findViewById(R.id.tv_event_prize);
            holder.tvEventTime = (TextView) view
                    .findViewById(R.id.tv_event_time);
            holder.tvEventTitle = (TextView) view
                    .findViewById(R.id.tv_event_title);
            holder.tvEventWelfare = (TextView) view
                    .findViewById(R.id.tv_event_welfare);
            view.setTag(holder);
        } else {
            holder = (EventHolder) view.getTag();
        }

        Event event = mData.get(position);
        holder.tvEventTitle.setText(event.title);
        // Long-running events hide the time line with INVISIBLE rather than GONE, so the space it
        // takes stays reserved.
        if (event.isLong) {
            holder.tvEventTime.setVisibility(View.INVISIBLE);
        } else {
            holder.tvEventTime.setVisibility(View.VISIBLE);
            holder.tvEventTime
                    .setText(mActivity.getString(
                            R.string.event_time,
                            TimeUtils.getHumanReadableTimeRange(event.beginTime,
                                    event.endTime)));
        }
        holder.tvEventPrize.setVisibility(event.isPrize ? View.VISIBLE
                : View.GONE);
        holder.tvEventWelfare.setVisibility(event.isWelfare ? View.VISIBLE
                : View.GONE);

        String isGoing = "";
        // isGoing 0 and 1 each get their own label; any other value is treated as over.
        if (event.isGoing == 0) {
            isGoing = mActivity.getString(R.string.event_to_go);
            holder.tvEventIsGoing.setTextColor(mActivity.getResources()
                    .getColor(R.color.gray_middle));
        } else if (event.isGoing == 1) {
            isGoing = mActivity.getString(R.string.event_going_on);
            holder.tvEventIsGoing.setTextColor(mActivity.getResources()
                    .getColor(R.color.new_blue));
        } else {
            isGoing = mActivity.getString(R.string.event_over);
            holder.tvEventIsGoing.setTextColor(mActivity.getResources()
                    .getColor(R.color.gray_middle));
        }
        holder.tvEventIsGoing.setText(isGoing);

        if (getItemViewType(position) == 1) {
            if (!TextUtils.isEmpty(event.bannerUrl)) {
                holder.ivBanner.setVisibility(View.VISIBLE);
                // The row's horizontal padding is passed along so the banner can scale to the
                // width left inside it.
                int padding_left = view.getPaddingLeft();
                int padding_right = view.getPaddingRight();
                holder.ivBanner.setNeedToScale(true, padding_left,
                        padding_right);
                holder.ivBanner.setUrl(event.bannerUrl);
            } else {
                holder.ivBanner.setVisibility(View.GONE);
            }
        } else {
            // All three thumbnails are hidden first so a recycled row does not keep images from
            // another event. Each one is shown again only if that share exists, is non-null and
            // has an image URL.
            holder.iv1.setVisibility(View.INVISIBLE);
            holder.iv2.setVisibility(View.INVISIBLE);
            holder.iv3.setVisibility(View.INVISIBLE);
            if (event.shareInfoList != null) {
                if (event.shareInfoList.size() > 0
                        && event.shareInfoList.get(0) != null
                        && !TextUtils.isEmpty(event.shareInfoList.get(0)
                                .getImageUrl())) {
                    ShareInfo info = event.shareInfoList.get(0);
                    holder.iv1.setVisibility(View.VISIBLE);
                    holder.iv1.setUrl(info.getImageUrl() + "!150x150");
                }
                if (event.shareInfoList.size() > 1
                        && event.shareInfoList.get(1) != null
                        && !TextUtils.isEmpty(event.shareInfoList.get(1)
                                .getImageUrl())) {
                    ShareInfo info = event.shareInfoList.get(1);
                    holder.iv2.setVisibility(View.VISIBLE);
                    holder.iv2.setUrl(info.getImageUrl() + "!150x150");
                }
                if (event.shareInfoList.size() > 2
                        && event.shareInfoList.get(2) != null
                        && !TextUtils.isEmpty(event.shareInfoList.get(2)
                                .getImageUrl())) {
                    ShareInfo info = event.shareInfoList.get(2);
                    holder.iv3.setVisibility(View.VISIBLE);
                    holder.iv3.setUrl(info.getImageUrl() + "!150x150");
                }
            }
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // ListView positions include header rows, so they are shifted to index into mData; -1 is
        // the last header, just above the first event.
        int truePosition = position - ((ListView) parent).getHeaderViewsCount();
        if (truePosition == -1) { // Event Nearby
            Fragment f = new EventNearbyFragment();

            Bundle bundle = new Bundle();
            f.setArguments(bundle);

            FragmentTransaction ft = ((FragmentActivity) mActivity)
                    .getSupportFragmentManager().beginTransaction();
            // Replaces whatever fills the tab content container and joins the back stack, so Back
            // returns to this list.
            ft.replace(android.R.id.tabcontent, f);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            // Ignores clicks on earlier headers and on footers, which fall outside mData.
            if (truePosition < 0 || (truePosition >= mData.size())) {
                return;
            }

            Event event = mData.get(truePosition);

            Bundle param = new Bundle();
            // The detail screen receives only the event id, under the key event_id.
            param.putString("event_id", event.id);

            Intent intent = new Intent();
            intent.setClass(mActivity, EventDetailActivity.class);
            intent.putExtras(param);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Direction is recorded first because performLoadMoreCheck reads the value just set.
        recordScrollDirection(firstVisibleItem);
        performLoadMoreCheck(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setData(List<Event> data) {
        // Stores the given list reference and refreshes the rows.
        this.mData = data;
        notifyDataSetChanged();
    }
}
