/*
 * Shows a paged list of the members a given member follows, with a count header, pull-to-refresh
 * and load-more. Refresh and load-more requests come from the pull list base class or from
 * scrolling and go through doRefresh and doLoadMore. Each of these sets a busy flag and posts
 * fetchPage to the activity's helper handler. The service callback moves back to the main thread,
 * appends rows to mData, pushes them into the adapter and clears the flags. A fetch starts only
 * when neither flag is set, so at most one request is outstanding.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.ui.adapter.FollowAdapter;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.PullListFragment;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowingListFragment extends PullListFragment implements View.OnClickListener,
        XListView.OnXScrollListener, AdapterView.OnItemClickListener {
    
    /**
     * Page number of the most recent request, starting at 1; load-more increments it before
     * fetching, and a failed load-more decrements it again.
     */
    private int mCurrentPage;
    /**
     * Highest page load-more may request, set in onCreate depending on whose list is shown.
     */
    private int mMaxPage;
    
    private FollowAdapter mAdapter;

    private String mMemberId;
    private String mMemberName;
    private int mFollowingCount;
    /**
     * Count passed as a string argument; "-1" means it was not passed, which onViewCreated uses to
     * choose the header text.
     */
    private String followers_count;
    private TextView headerTextView;
    /**
     * Rows gathered across all fetched pages; refresh clears it, each successful fetch appends one
     * page, and the whole list is then handed to the adapter.
     */
    private List<Map<String, Object>> mData;
    
    /**
     * Stays null for one's own list; otherwise holds the logged-in member id, which is sent with
     * each request.
     */
    private String mFriendId = null;

    @Inject FriendsService mFriendService;
    @Inject Me mMe;

    /**
     * Busy flags are set when a fetch is posted and cleared in the fetch callback, so no second
     * fetch starts while one is pending.
     */
    private boolean isDoRefreshing = false;
    private boolean isLoadingMore = false;

    /**
     * Restarts the list from page 1; while a load-more is pending, only the refresh indicator is
     * completed, so the two requests never interleave.
     */
    private void doRefresh() {
        if (isDoRefreshing) {
            return;
        }

        if (isLoadingMore) {
            CompleteContentRefresh();
        } else {
            mCurrentPage = 1;
            // Cleared here rather than in the callback, so the first page's rows are appended to
            // an empty list.
            mData.clear();
            ((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(new Runnable() {
                public void run() {
                    fetchPage(mCurrentPage);
                }
            });
            isDoRefreshing = true;
        }
    }

    /**
     * Requests the next page; during a refresh only the load-more indicator is completed, and a
     * call made while a load-more is already pending is ignored.
     */
    private void doLoadMore() {
        if (isDoRefreshing) {
            CompleteContentLoadMore();
        } else if (!isLoadingMore) {
            mCurrentPage++;
            // Past mMaxPage no request is made and only the indicator is closed.
            if (mCurrentPage > mMaxPage) {
                CompleteContentLoadMore();
            } else {
                ((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(new Runnable() {
                    public void run() {
                        fetchPage(mCurrentPage);
                    }
                });
                isLoadingMore = true;
            }
        }
    }

    private void fetchPage(int page) {
        // Pages hold 15 entries, so 34 pages cap one's own list at 510 rows and 7 pages cap
        // another member's at 105.
        mFriendService.followsList(mFriendId,mMemberId, page, 15, new CompletionBlock() {
            @SuppressWarnings("unchecked")
            public void onCompleted(final Map<String, Object> result, final Exception exception) {
                // Once the fragment is detached, getActivity returns null and the result is
                // dropped.
                AbsBaseFragmentActivity parentActivity = (AbsBaseFragmentActivity) getActivity();
                if (parentActivity != null) {
                    // Adapter and view updates are posted to the main thread, because Android
                    // views may only be changed there.
                    parentActivity.postToMainThreadHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (exception == null) {
                                List<Map<String, Object>> data = (List<Map<String, Object>>) result
                                        .get("members");
                                mData.addAll(data);
                                mAdapter.setData(FollowAdapter.DataType.FOLLOWING, mData);
                                mAdapter.notifyDataSetChanged();
                                boolean hasNextPage = (Boolean) result.get("have_next_page");
                            } else if (isLoadingMore) {
                                // Undoes the increment from doLoadMore, so the next load-more asks
                                // for the same page again.
                                mCurrentPage--;
                            }

                            // Both indicators are completed whichever request finished, and then
                            // both busy flags are cleared.
                            CompleteContentLoadMore();
                            CompleteContentRefresh();
                            if (isDoRefreshing) {
                                isDoRefreshing = false;
                            }
                            if (isLoadingMore) {
                                isLoadingMore = false;
                            }

                        }
                    });
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onCompleted(Object result, Exception exception) {
                // Untyped overload of the callback: it casts the result to a map and delegates to
                // the typed overload above.
                onCompleted((Map<String, Object>) result, exception);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_button_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    protected void onContentLoadMore() {
        doLoadMore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMemberId = getArguments().getString("member_id");
        mMemberName = getArguments().getString("member_name");
        // The values -1 and "-1" stand for arguments that were not passed.
        mFollowingCount = getArguments().getInt("followings_count", -1);
        followers_count = getArguments().getString("followers_count","-1");
        mData = new ArrayList<Map<String, Object>>();
        // One's own list allows 34 pages and sends no viewer id; another member's list allows 7
        // pages and sends the logged-in member's id.
        if (mMe.isMe(mMemberId)) {
            mMaxPage = 34;
        } else {
            mMaxPage = 7;
            mFriendId = mMe.getStatus().getCurrentLoginMemberId();
        }
        mCurrentPage = 1;
    }

    @Override
    public View onCreateTitlebarView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup titleView = (ViewGroup) inflater.inflate(R.layout.title_bar_with_back, container);
        TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
        tv_title.setText(R.string.following);
        titleView.findViewById(R.id.iv_button_back).setOnClickListener(this);
        return titleView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = getListView();
        ViewGroup header = (ViewGroup) getLayoutInflater(savedInstanceState).inflate(
                R.layout.row_follower_header, null);
        listView.addHeaderView(header);
        headerTextView = (TextView) header.findViewById(R.id.tv_followers_list_header);
        String text = getActivity().getResources().getString(R.string.following_list_head);
        // When followers_count is absent, followings_count fills the formatted resource string;
        // when followings_count is absent, a literal sentence built from followers_count replaces
        // the text.
        if (followers_count.equals("-1")) {
            headerTextView.setText(String.format(text, mFollowingCount));
            headerTextView.setTextColor(getActivity().getResources().getColor(R.color.timestamp_color));
        }
        if(String.valueOf(mFollowingCount).equals("-1")){
            headerTextView.setText("现在有"+followers_count+"个关注");
        }
        mAdapter = new FollowAdapter(getActivity());
        // The empty footer view is added only while fewer than two footers are present.
        if(getListView().getFooterViewsCount()<2){
        	View footview = getActivity().getLayoutInflater().inflate(R.layout.default_null_item,null);
            getListView().addFooterView(footview);
        }
        setListAdapter(mAdapter);

        ((XListView) getListView()).setPullLoadEnable(true);
        ((XListView) getListView()).startRefresh();
        ((XListView) getListView()).setOnScrollListener(this);
        ((XListView) getListView()).setOnItemClickListener(this);

        // Page 1 is loaded as soon as the list is set up.
        doRefresh();
    }

    @Override
    protected void onContentRefresh() {
        doRefresh();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load-more fires only when the last visible position is exactly seven before the end;
        // header and footers count. Example: 50 total, first visible 35, 8 visible gives 43, which
        // equals 50 − 7.
        if((firstVisibleItem+visibleItemCount) == (totalItemCount -7 )){
            doLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void onXScrolling(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       
        System.out.println("----");
    }

}
