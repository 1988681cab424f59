/*
 * Shows the ranking list for one event and keeps it current. onCreate reads "event_id", sets a
 * "hidepraise" extra on the host activity's intent and builds a RankAdapter. If the stored
 * friends-update time is old enough, it also starts a background thread that pages through the
 * current member's follows and saves them as Friend records. onResume reloads sharing photos and
 * requests the ranking. onViewCreated sets up the list and registers a receiver for photo upload
 * and sharing broadcasts, which onDestroyView unregisters. Each broadcast reloads the sharing
 * photos, and a finished share also requests the ranking again.
 */
package com.zallarel.tiantian.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.model.member.Friend;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.adapter.FeedAdapter;
import com.zallarel.tiantian.ui.adapter.RankAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;
import unnamed.BroadcastUtils;

public class RankingListFragment extends RoboListFragment implements View.OnClickListener {
    @Inject
    SharesService mSharesService;
    @Inject
    SharingPhotosStore mSharingPhotosStore;
    @Inject
    FriendsService mFriendsService;
    @Inject
    DataCacheService mDataCacheService;
    @Inject
    Me mMe;
    @Inject
    ActivitiesService mActivitiesService;

    private XListView mListView;
    private RankAdapter mAdapter;

    private long mLastPhotoTime;
    private boolean mFailed = false;

    private String mEventid;

    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the adapter is built; initData passes it to every ranking request.
        mEventid = getArguments().getString("event_id");
        // The flag is written onto the host activity's own intent, so any code that reads that
        // intent's extras sees it.
        getActivity().getIntent().putExtra("hidepraise", true);
        // The adapter is given this fragment and a null last argument; onViewCreated also makes it
        // the list's scroll listener.
        mAdapter = new RankAdapter(getActivity(), FeedAdapter.ViewMode.FEED_HOME, this, null);
        setListAdapter(mAdapter);
        // refresh the friends list at most once a week
        if (System.currentTimeMillis() - Preferences.getInstance(getActivity())
                .getAtLibUpdateTime() > 604800000L) {
            // The timestamp is written right after the first page request is made, whether or not
            // that request succeeds. A failed fetch is therefore not retried until the interval
            // has passed again.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // One list gathers the members from every page; getFriendsOfAPage adds to it
                    // and saves it when paging ends.
                    List<Friend> friends = new ArrayList<Friend>();
                    getFriendsOfAPage(friends, 1);
                    Preferences.getInstance(getActivity()).setAtLibUpdateTime(
                            System.currentTimeMillis());
                }
            }).start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_rankinglist, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume so the adapter's sharing photos are current whenever the screen
        // comes back; initData then fetches the ranking again.
        mAdapter.loadSharingPhotos();
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (XListView) getListView();

        mListView.setOnScrollListener(mAdapter);
        // The ranking is only fetched whole through initData, so pull-up loading is turned off.
        mListView.setPullLoadEnable(false);
        TextView textView = (TextView) view.findViewById(R.id.action_bar_textview_title);
        textView.setText(R.string.rankinglist);
        view.findViewById(R.id.action_bar_dropdown_image).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.action_bar_button_rankinglist).setVisibility(View.GONE);
        view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);

        // The receiver listens for the start, failure, completion and cancellation actions of
        // uploads and shares. These strings must match exactly what the senders broadcast,
        // spelling included.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_START");
        filter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_FAILED");

        filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_START");
        filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_FALED");
        filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARED");
        filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_CANCELED");

        // Paired with the unregister call in onDestroyView, so each view creation adds exactly one
        // registration.
        BroadcastUtils.registerOwnReceiver(getActivity(), receiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, so broadcasts stop reaching mAdapter and
        // mListView once the view is gone.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the filtered actions reloads the sharing photos; only PHOTO_SHARED also
            // requests the ranking again.
            mAdapter.loadSharingPhotos();

            if (intent.getAction().equals("com.zallarel.tiantian.action.PHOTO_SHARED")) {
                initData();
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_button_back:
                getActivity().onBackPressed();
                break;
        }
    }

    private void updateLastPhotoTime(List<Map<String, Object>> feeds) {
        if (feeds != null && feeds.size() > 0) {
            Map<String, Object> feed = feeds.get(feeds.size() - 1);
            if (feed != null) {
                mLastPhotoTime = (Long) feed.get("time");
            }
        }
    }

    private boolean mHasMoreItems = false;
    private boolean mIsLoading = false;

    public boolean hasMoreItems() {
        return mHasMoreItems;
    }

    public boolean isFailed() {
        // network type 1: only then is the real failure state reported
        if (NetworkTypeService.getNetworkType() == 1) {
            return mFailed;
        }
        return true;
    }

    public boolean isPrivate() {
        return false;
    }

    private void initData() {
        // Needs mListView, so it must run after onViewCreated, as onResume and the receiver do.
        mListView.startRefresh();
        mActivitiesService.rank(mEventid, new CompletionBlock() {

            @SuppressWarnings("unchecked")
            public void onCompleted(Map<String, Object> result, Exception e) {
                // stopRefresh runs on success and on failure. When "activity_rank_list" is absent,
                // the adapter keeps its previous data.
                if (e == null) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result
                            .get("activity_rank_list");
                    if (list != null) {
                        mAdapter.setData("rank", list);
                    }
                }
                mListView.stopRefresh();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onCompleted(Object result, Exception e) {
                onCompleted((Map<String, Object>) result, e);
            }
        });
    }

    /**
     * Fetches one page of the current member's follows, passing 30 in each request, and turns each
     * member's "id" and "login_name" into a Friend. It calls itself with page + 1 while more pages
     * exist and fewer than 150 friends have been collected.
     */
    private void getFriendsOfAPage(final List<Friend> friends, final int page) {
        mFriendsService.followsList(null, mMe.getStatus().getCurrentLoginMemberId(), page, 30,
                new CompletionBlock() {

                    @SuppressWarnings("unchecked")
                    public void onCompleted(Map<String, Object> result, Exception e) {
                        if (e == null) {
                            List<Map<String, Object>> follows = (List<Map<String, Object>>) result
                                    .get("members");
                            for (Map<String, Object> item : follows) {
                                Friend friend = new Friend();
                                friend.setMemberId((String) item.get("id"));
                                friend.setNickName((String) item.get("login_name"));
                                friends.add(friend);
                            }

                            // For example, if each page returns 30 members, the fifth brings the
                            // list to 150, so recursion stops even when have_next_page is true and
                            // all 150 are saved.
                            if ((Boolean) result.get("have_next_page")
                                    && friends.size() < 150) {
                                getFriendsOfAPage(friends, page + 1);
                            } else {
                                Friend.saveAll(friends);
                            }
                        } else {
                            // On an error the friends gathered from earlier pages are still saved;
                            // if the first page fails, the list is empty.
                            Friend.saveAll(friends);
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onCompleted(Object result, Exception e) {
                        onCompleted((Map<String, Object>) result, e);
                    }
                });
    }
}
