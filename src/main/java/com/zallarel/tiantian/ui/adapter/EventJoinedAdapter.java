/*
 * Shows the events the user has joined, one row per Event, and also acts as the list's scroll and
 * click listener. setData swaps in the shared event list and redraws, and getView binds each row
 * through a holder cached on the row view. On each scroll, onScroll first records whether the
 * first visible position moved up or down, then uses that direction to decide whether to ask the
 * owning fragment for more items. A row click skips past any header views to find the event and
 * opens its detail screen with the event's id.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.activity.EventDetailActivity;
import com.zallarel.tiantian.ui.event.Event;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.utils.time.TimeUtils;

import java.util.List;

import roboguice.RoboGuice;

/**
 * The scroll and click callbacks only run if the list registers this adapter as its listeners;
 * being its adapter does not do that.
 */
public class EventJoinedAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    // scrolling
    public static enum ScrollDirection {
        DOWN, UP
    };

    @Inject
    ActivitiesService mActivitiesService;

    private Context mContext;
    private Fragment mFragment;
    private List<Event> mData;
    /**
     * First visible position seen by the previous onScroll call. It starts at 0, so the first
     * callback always reads as DOWN.
     */
    private int mPreviousPosition = 0;
    private ScrollDirection mScrollDirection = ScrollDirection.DOWN;

    public EventJoinedAdapter(Context context, Fragment f) {
        RoboGuice.getInjector(context).injectMembers(this);

        mContext = context;
        mFragment = f;
    }

    /**
     * Only fragments that implement LoadMoreInterface can load more; any other fragment makes this
     * a no-op. A zero total or visible count is skipped. Example: first 5, visible 4, read-ahead
     * 1, total 10 gives 5 + 4 + 1 = 10 >= 10, so loadMore runs unless the last load failed or
     * nothing is left.
     */
    private void performLoadMoreCheck(int first, int visible, int total) {
        if (!(mFragment instanceof LoadMoreButton.LoadMoreInterface)) {
            return;
        }
        if (total > 0 && visible > 0) {
            if (mScrollDirection == ScrollDirection.DOWN && first + visible + getReadAheadCount() >= total) {
                if (!((LoadMoreButton.LoadMoreInterface) mFragment).isFailed()
                        && ((LoadMoreButton.LoadMoreInterface) mFragment).hasMoreItems()) {
                    ((LoadMoreButton.LoadMoreInterface) mFragment).loadMore();
                }
            }
        }
    }

    /**
     * An unchanged position counts as DOWN, so repeated callbacks at the same spot can still
     * trigger a load.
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
        // Before setData is called, or after it is given null, the list shows no rows.
        return (mData == null) ? 0 : mData.size();
    }

    public List<Event> getData() {
        return mData;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Number of extra rows past the visible ones that may reach the end before a load starts. It
     * is public so a subclass can widen it.
     */
    public int getReadAheadCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate only when the list has no recycled row. The holder kept in the tag lets recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.row_event_joined, null);

            EventHolder holder = new EventHolder();
            holder.tvDetail = (TextView) convertView.findViewById(R.id.event_detail);
            holder.tvTime = (TextView) convertView.findViewById(R.id.event_join_time);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.event_location);
            holder.locationLayout = convertView.findViewById(R.id.location_layout);
            convertView.setTag(holder);
        }

        final EventHolder holder = (EventHolder) convertView.getTag();
        // mData is non-null here, because getCount returns 0 when it is null and no rows are
        // requested.
        final Event e = mData.get(position);

        holder.tvDetail.setText(e.title);
        // A joinTime of zero or less hides the time. GONE also frees its space, and the VISIBLE
        // branch restores it on recycled rows.
        if (e.joinTime > 0) {
            holder.tvTime.setText(TimeUtils.getHumanReadableDate(e.joinTime));
            holder.tvTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime.setVisibility(View.GONE);
        }
        holder.tvLocation.setText(e.place);
        // Both branches set visibility because a recycled row may still hold the previous event's
        // state.
        if (e.isOnline) {
            holder.locationLayout.setVisibility(View.GONE);
        } else {
            holder.locationLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list counts header views in its positions, so they are subtracted to get an index
        // into mData.
        position = position - ((ListView) parent).getHeaderViewsCount();

        // Clicks on headers or on footers below the data fall outside the range and are ignored.
        if (position < 0 || position >= mData.size())
            return;

        Bundle bundle = new Bundle();

        bundle.putString("event_id", mData.get(position).id);
        Intent intent = new Intent();
        intent.setClass(mContext, EventDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // The direction must be updated first, because performLoadMoreCheck reads
        // mScrollDirection.
        recordScrollDirection(first);
        performLoadMoreCheck(first, visible, total);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private class EventHolder {
        TextView tvDetail;
        TextView tvTime;
        TextView tvLocation;
        View locationLayout;
    }

    /**
     * Keeps the caller's list by reference and redraws. Changes the caller makes to that list
     * later only show after another notify.
     */
    public void setData(List<Event> data) {
        this.mData = data;
        notifyDataSetChanged();
    }
}
