/*
 * Feeds a ListView of event winners, with one fixed phone-number row at position 0 ahead of the
 * winner rows, so each winner sits one position past its index in the data list. The same object
 * is also the list's scroll listener and item click listener. Each scroll event records the
 * direction first. Then, only when scrolling down, it asks the owning fragment to load more,
 * provided the fragment implements LoadMoreButton.LoadMoreInterface. Clicking a winner row that
 * has share data opens a SingleFeedFragment, and tapping the winner's name or avatar opens that
 * user's detail screen.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.activity.SingleFeedFragment;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;

import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

public class EventWinnerAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    @SuppressWarnings("unused")
    private static final String TAG = "ActiveListAdapter";

    public static final int READ_AHEAD_COUNT = 3;
    public static final int READ_AHEAD_COUNT_FEED = 1;
    public static final int READ_AHEAD_COUNT_GRID = 3;

    /**
     * Set by the RoboGuice injection in the constructor, not by callers.
     */
    @Inject
    ActivitiesService mActivitiesService;

    @Inject
    Me mMe;

    public enum ScrollDirection {
        DOWN, UP;
    }

    private static final int ITEM_TYPE_PHONE_NO = 0;

    private static final int ITEM_TYPE_WINNER = 1;

    private List<Map<String, Object>> mData;

    private Fragment mFragment;

    private Context mContext;

    /**
     * First visible position seen by the previous onScroll call; the next call compares against it
     * to tell the direction.
     */
    private int mPreviousPosition = 0;

    private ScrollDirection mScrollDirection = ScrollDirection.DOWN;

    public EventWinnerAdapter(Context context, Fragment fragment) {
        RoboGuice.getInjector(context).injectMembers(this);
        this.mContext = context;
        this.mFragment = fragment;
    }

    /**
     * Loads more once the last visible row plus the read-ahead margin reaches the end. Example:
     * first visible 5, 4 visible and read-ahead 1 give 10, so loadMore runs with 10 rows in total
     * but not with 11. It also waits while the fragment reports a failure or has no more items.
     */
    private void performLoadMoreCheck(int firstVisibleItem, int visibleCount, int totalCount) {
        if (!(mFragment instanceof LoadMoreButton.LoadMoreInterface)) {
            return;
        }

        if (totalCount > 0 && visibleCount > 0) {
            if (mScrollDirection == ScrollDirection.DOWN) {
                boolean shouldRequestMoreNow = (firstVisibleItem + visibleCount + getReadAheadCount()) >= totalCount;
                if (shouldRequestMoreNow && !((LoadMoreButton.LoadMoreInterface)mFragment).isFailed()
                    && ((LoadMoreButton.LoadMoreInterface)mFragment).hasMoreItems()) {
                    ((LoadMoreButton.LoadMoreInterface)mFragment).loadMore();
                }
            }
        }
    }

    /**
     * Equal positions count as DOWN, so the first call at position 0 and callbacks without
     * movement keep load-more checks active.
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

    /**
     * The extra row is the phone-number row, so a null list still shows that single row.
     */
    @Override
    public int getCount() {
        if (mData == null)
            return 1;
        return mData.size()+1;

    }

    public List<Map<String, Object>> getData() {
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

    @Override
    public int getItemViewType(int position) {
        return (position == 0 ? ITEM_TYPE_PHONE_NO : ITEM_TYPE_WINNER);
    }

    public int getReadAheadCount() {
        return READ_AHEAD_COUNT_FEED;
    }

    /**
     * Reusing convertView without checking its type relies on getViewTypeCount returning 2, so the
     * ListView only hands back a view of the same type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View v;
        if (convertView == null) {
          if (getItemViewType(position) == ITEM_TYPE_PHONE_NO) {
                v = LayoutInflater.from(mContext).inflate(R.layout.row_event_winner_phone_no, null);
          }else{
              v = LayoutInflater.from(mContext).inflate(R.layout.row_event_winner, null);

          }
        }
        else {
            v = convertView;
        }
        // Only winner rows are bound; member_info must be present, while share_info is optional.
        if(getItemViewType(position) != ITEM_TYPE_PHONE_NO){
            Map<String,Object> data=mData.get(position-1);
            final Map<String,Object> memberInfo=(Map<String, Object>) data.get("member_info");
            Map<String,Object> shareInfo=(Map<String, Object>) data.get("share_info");
            final IgImageView winnerImage=(IgImageView) v.findViewById(R.id.row_event_winner_profile_imageview);
            IgImageView photoImage=(IgImageView) v.findViewById(R.id.row_event_winner_photo_imageview);
            TextView name=(TextView) v.findViewById(R.id.row_event_winner_profile_name);
            TextView info=(TextView) v.findViewById(R.id.row_event_winner_info);
            winnerImage.setUrl((String) memberInfo.get("avatar"));
            name.setText((String) memberInfo.get("login_name"));
            // Visibility is set both ways because a recycled row may have shown a photo before.
            if(shareInfo!=null){
                photoImage.setVisibility(View.VISIBLE);
                photoImage.setUrl((String) shareInfo.get("image_url"));
            }else{
                photoImage.setVisibility(View.GONE);
            }
            // Concatenates the gain string, prize_info, prize_nu and prize_unit with no
            // separators; prize_nu need not be a String, since concatenation converts it.
            info.setText(mContext.getResources().getString(R.string.gain) + (String)data.get("prize_info") +data.get("prize_nu") + (String)data.get("prize_unit"));
            // A fresh listener per bind captures this row's memberInfo, so a recycled view opens
            // the user it currently shows.
            View.OnClickListener listener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String memberId = (String) memberInfo.get("id");
                    final String userName = (String) memberInfo.get("login_name");
                    TTUtils.startUserDetailFragment(mContext, memberId, userName);
                }
            };
            name.setOnClickListener(listener);
            winnerImage.setOnClickListener(listener);
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * ListView positions include header views, which are subtracted first. Row 0 is then the
     * phone-number row and is ignored. Example: with one header, clicked position 3 is adapter row
     * 2 and data index 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position-((ListView) parent).getHeaderViewsCount()==0)
            return;
        Map<String,Object> data=mData.get(position-((ListView) parent).getHeaderViewsCount()-1);
        Map<String,Object> shareInfo=(Map<String, Object>) data.get("share_info");
        if(shareInfo!=null){
            SingleFeedFragment singleFeedFragment = new SingleFeedFragment();
            Bundle bundle = new Bundle();
            bundle.putString("share_id", ((String) shareInfo.get("id")));
            singleFeedFragment.setArguments(bundle);
            // Replacing the tab content and adding to the back stack lets Back return to the
            // winner list.
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            ft.replace(android.R.id.tabcontent, singleFeedFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount, int totalCount) {
        // Direction must be recorded first, because the load-more check only acts when scrolling
        // down.
        recordScrollDirection(firstVisibleItem);
        performLoadMoreCheck(firstVisibleItem, visibleCount, totalCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void setData(List<Map<String, Object>> data) {
        mData = data;
        notifyDataSetChanged();
    }

}
