/*
 * Drives a three-tab screen for finding people to follow: a recommended list fetched by the
 * device's current city and location, a third-party list fetched page by page once a token and
 * user id are read from Preferences, and a keyword search that pages through results. switchToTab
 * is the one place that flips header selection and tab visibility, and it also starts the refresh
 * for the recommend and third-party tabs. onViewCreated wires the adapters and list listeners,
 * then calls it for the remembered tab. Each tab has a busy flag (mRecRequesting,
 * mWeiboRequesting, isLoading) that is set before a service call and cleared in its completion
 * callback; the tab-switch and paging paths check it before starting another request. Results
 * arrive as maps whose lists are appended to fragment-owned lists that are handed to the adapters.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.adapter.RecommendedFriendsAdapter;
import com.zallarel.tiantian.ui.adapter.SearchFriendsAdapter;
import com.zallarel.tiantian.ui.adapter.WeiboFriendsAdapter;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.base.TitlebarFragment;
import com.zallarel.tiantian.ui.qq.QQApiService;
import com.zallarel.tiantian.ui.sina.SinaAuth;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;
import com.zallarel.tiantian.ui.widget.TTInputFilter;
import com.zallarel.tiantian.widget.XListView;
import com.zallarel.tiantian.ui.wx.WXApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendsFragment extends TitlebarFragment implements View.OnClickListener,
        XListView.IXListViewListener {

    /**
     * Tab ids stored in mCurTabId and dispatched on by switchToTab; RECOMMEND_TAB is the starting
     * tab.
     */
    private static final int RECOMMEND_TAB = 0;
    private static final int WEIBO_TAB = 1;
    private static final int SEARCH_TAB = 2;
    /**
     * Page size sent with every third-party request, both for the first page and for each later
     * page.
     */
    private static final int WEIBO_NUM_PER_PAGE = 10;
    /**
     * Last third-party page that has been loaded. A refresh resets it to 1, and it only advances
     * when a later page comes back with at least one member.
     */
    private int weibo_page_num = 1; // weibo fans pager number

    /**
     * Next search page to request, sent as a string. doSearch stops requesting once this passes
     * 20.
     */
    private int currentPage = 1;
    /**
     * Copied from the "has_next_page" field of the last successful search response. The search
     * button resets it to true.
     */
    private boolean hasNextPage = true;

    /**
     * 推荐TAB Views
     */
    private View recTabHeader;
    private ViewGroup recTab;
    private XListView lstRec;

    /**
     * Shown only when the recommended response's "area" list has more than one entry.
     */
    private View addAllButton;

    /**
     * 微博TAB Views
     */
    private View weiboTabHeader;
    private ViewGroup weiboTab;
    private XListView lstWeibo;
    /**
     * 搜索TAB Views
     */
    private View searchTabHeader;
    private ViewGroup searchTab;
    private XListView lstSearch;
    private Button userSearchBtn;

    /**
     * Created on the first add-all click and reused for every later one.
     */
    private IgProgressDialog mDialog;

    /**
     * Remembered tab. onViewCreated and onResume restore the screen from it through switchToTab.
     */
    private int mCurTabId = RECOMMEND_TAB;

    // service
    @Inject
    MembersService mMemberService;
    @Inject
    FriendsService mFriendsService;
    // data
    private List<Map<String, Object>> mSearchData = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mWeiboData = new ArrayList<Map<String, Object>>();
    /**
     * Copy of the last successful recommended response. The add-all handler reads its "nearest"
     * and "area" lists.
     */
    private Map<String, Object> mRecommendedData;

    private SearchFriendsAdapter mSearchAdapter;
    private WeiboFriendsAdapter mWeiboAdapter;

    /**
     * Busy flags for the recommend and third-party tabs. All paging and refresh callbacks clear
     * them whether or not the call failed.
     */
    boolean mRecRequesting;
    boolean mWeiboRequesting;
    /**
     * Credentials passed as the token and user-id arguments of every third-party request.
     */
    class ThirdPartyKey {
        String token;
        String userId;
        public ThirdPartyKey(String _token, String _userId) {
            token = _token;
            userId = _userId;
        }
    }
    /**
     * Null until the third-party tab is shown while Preferences reports authorization. Without it,
     * doRefreshWeiboTab and the list's load-more only stop their indicators.
     */
    private ThirdPartyKey mKey;
    /**
     * Set to true when the authorize button starts authorization.
     */
    private boolean mWaitingAuth;
    private EditText searchBox;

    /**
     * Uses the search box's window token, so the keyboard is hidden whichever tab is showing.
     * Every tab switch and the back button call this.
     */
    private void dismissInputMethodKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchTab.findViewById(R.id.search_box).getWindowToken(), 0);
    }

    /**
     * ===================================== methods for Recommend tab
     * =====================================
     */
    private RecommendedFriendsAdapter mRecommendedAdapter;

    @Inject
    Me mMe;

    /**
     * 刷新推荐TAB
     */
    public void doRefreshRecommendTab() {
        // The flag is raised first and then cleared on either path: right away when the city is
        // unknown, or in the service callback.
        mRecRequesting = true;
        // Without a current city there is no entity id to send, so the method shows a toast and
        // ends the pull-refresh animation instead of calling the service.
        if (mMe.getCurrCity() == null) { //当前位置
            TTUtils.showToast(getActivity(), R.string.city_unknown);
            mRecRequesting = false;
            lstRec.stopRefresh();
        } else {

            lstRec.startRefresh();
            refreshRecommendMembers();
        }
    }

    /**
     * Sends the current location point and city entity id. On success it copies the response into
     * a new HashMap, and both the adapter and the add-all handler read that map.
     */
    private void refreshRecommendMembers() {
        mMemberService.getRecommenedMembers(mMe.getStatus()
                .getCurrentLocPoint(), mMe.getCurrCity().getEntityId(),
                new CompletionBlock<Map<String, Object>>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onCompleted(Map<String, Object> arg0, Exception arg1) {
                        if (arg1 == null) {
                            mRecommendedData = new HashMap<String, Object>();
                            mRecommendedData.putAll(arg0);
                            mRecommendedAdapter.setData(mRecommendedData);
                            mRecommendedAdapter.notifyDataSetChanged();
                            // Decides whether add-all is offered. For example, an "area" list of
                            // two members shows the button, while one or zero members hides it.
                            if (((List<Object>)arg0.get("area")).size() > 1) {
                                addAllButton.setVisibility(View.VISIBLE);
                            } else {
                                addAllButton.setVisibility(View.GONE);
                            }
                        }
                        // Runs on failure too, so the refresh indicator stops and a later tab
                        // switch can fetch again.
                        lstRec.stopRefresh();
                        mRecRequesting = false;
                    }

                });

    }

    /**
     * ===================================== methods for Weibo tab
     * =====================================
     */

    /**
     * 刷新微博TAB
     */
    private void doRefreshWeiboTab() {
        // A missing key or a request already in flight only stops the refresh indicator.
        if (mKey != null && !mWeiboRequesting) {
            lstWeibo.startRefresh();
            mWeiboRequesting = true;
            // Restarts at page 1 and empties the shared list before the call, so the response
            // replaces earlier rows instead of being added after them.
            weibo_page_num = 1;
            mWeiboData.clear();
            mMemberService.getRecommenedMembersFromThirdParty(2,
                    mKey.token, mKey.userId, weibo_page_num, WEIBO_NUM_PER_PAGE,
                    new CompletionBlock<Map<String, Object>>() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onCompleted(Map<String, Object> arg0, Exception arg1) {
                            if (arg1 == null) {
                                mWeiboData.addAll((List<Map<String, Object>>) arg0.get("members"));
                                mWeiboAdapter.setData(mWeiboData);
                                mWeiboAdapter.notifyDataSetChanged();
                            }
                            lstWeibo.stopRefresh();
                            mWeiboRequesting = false;
                        }
                    });
        } else {
            lstWeibo.stopRefresh();
        }
    }

    /**
     * ===================================== methods for Search tab
     * =====================================
     */
    private void doSearch() {
        // Debug trace of the paging state before each search request.
        Log.d("dev_debug", hasNextPage + "  ::::  " + currentPage);
        // Pages 1 to 20 can be requested. After page 20 succeeds, currentPage becomes 21, and
        // later loads only stop the indicator and clear isLoading.
        if (hasNextPage && currentPage <= 20) {
            mMemberService.searchMembers(searchBox.getText().toString(), currentPage + "",
                    new CompletionBlock<Map<String, Object>>() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onCompleted(Map<String, Object> arg0, Exception arg1) {
                            // The load-more indicator stops before the error check, so it also
                            // stops on failure.
                            lstSearch.stopLoadMore();
                            if (arg1 == null) {
                                List<Map<String, Object>> result = (List<Map<String, Object>>) arg0
                                        .get("members");
                                // The "not found" toast appears only for an empty first page. An
                                // empty later page adds nothing without any message.
                                if (result.size() == 0 && currentPage == 1) {
                                    TTUtils.showToast(getActivity(), R.string.not_found);
                                }
                                mSearchData.addAll(result);
                                // A false value here blocks further requests until the search
                                // button resets it.
                                hasNextPage = (Boolean) (arg0.get("has_next_page"));
                                mSearchAdapter.setData(mSearchData);
                                mSearchAdapter.notifyDataSetChanged();
                                // Advances only on success, so a failed page is asked for again on
                                // the next load.
                                currentPage += 1;
                            }
                            // Cleared on both outcomes. onLoadMore sets it, and while it is set,
                            // new searches and loads are ignored.
                            isLoading = false;
                        }
                    });
        } else {
            lstSearch.stopLoadMore();
            isLoading = false;
        }
    }

    /**
     * Hides the keyboard, records the tab, then marks exactly one header selected and makes
     * exactly one tab body visible. It also starts the data load for the recommend and third-party
     * tabs.
     */
    private void switchToTab(int t) {
        dismissInputMethodKeyboard();
        mCurTabId = t;
        switch (mCurTabId) {
            case SEARCH_TAB:
                recTabHeader.setSelected(false);
                recTab.setVisibility(View.GONE);
                weiboTabHeader.setSelected(false);
                weiboTab.setVisibility(View.GONE);
                searchTabHeader.setSelected(true);
                searchTab.setVisibility(View.VISIBLE);

                break;
            case WEIBO_TAB:
                recTabHeader.setSelected(false);
                weiboTabHeader.setSelected(true);
                searchTabHeader.setSelected(false);
                recTab.setVisibility(View.GONE);
                weiboTab.setVisibility(View.VISIBLE);
                searchTab.setVisibility(View.GONE);
                // what is displayed in tab weibo depends on preference
                if (Preferences.getInstance(getActivity()).isSinaAuthorized()) {
                    weiboTab.findViewById(R.id.layout_bind_weibo).setVisibility(View.GONE);

                    // Skips the rebuild and refresh while a third-party request is running, so
                    // repeated switches do not start a second first-page fetch.
                    if (mWeiboData == null || !mWeiboRequesting) {
                        Preferences p = Preferences.getInstance(getActivity());
                        mKey = new ThirdPartyKey(p.getSinaAccessToken(), p.getSinaUID());
                        doRefreshWeiboTab();
                    }
                }
                break;
            case RECOMMEND_TAB:
                recTabHeader.setSelected(true);
                recTab.setVisibility(View.VISIBLE);
                weiboTabHeader.setSelected(false);
                weiboTab.setVisibility(View.GONE);
                searchTabHeader.setSelected(false);
                searchTab.setVisibility(View.GONE);
                // refresh the tab
                if (!mRecRequesting) {
                    doRefreshRecommendTab();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // the First Header Button
            case R.id.iv_btn_recommend: {
                view.setSelected(true);
                switchToTab(RECOMMEND_TAB);
                break;
            }

            // the Second Header Button
            case R.id.iv_btn_weibo: {
                view.setSelected(true);
                switchToTab(WEIBO_TAB);
                break;
            }
            case R.id.iv_btn_search: {
                view.setSelected(true);
                switchToTab(SEARCH_TAB);
                break;
            }
            // Hides the keyboard before finishing the activity.
            case R.id.iv_button_back: {
                dismissInputMethodKeyboard();
                getActivity().finish();
                break;
            }
            case R.id.add_all:
                // Builds a comma-separated id list, nearest members first and then area members,
                // with a comma after each id. For example, nearest ids a and b plus area id c give
                // "a,b,c,".
                List<Map<String, Object>> nearby = (List<Map<String, Object>>)mRecommendedData.get("nearest");
                List<Map<String, Object>> area = (List<Map<String, Object>>)mRecommendedData.get("area");
                StringBuilder ids = new StringBuilder();
                for (Map<String, Object> member : nearby) {
                    ids.append((String)member.get("id"));
                    ids.append(",");
                }
                for (Map<String, Object> member : area) {
                    ids.append((String)member.get("id"));
                    ids.append(",");
                }

                // The dialog cannot be cancelled, and its key listener consumes BACK, so it stays
                // up until batchFollow's callback dismisses it.
                if (null == mDialog) {
                    mDialog = new IgProgressDialog(getActivity());
                    mDialog.setMessage(getResources().getString(R.string.adding));
                    mDialog.setCancelable(false);
                    mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
                mDialog.show();
                mFriendsService.batchFollow(ids.toString(), new CompletionBlock<Map<String, Object>>() {
                    @Override
                    public void onCompleted(Map<String, Object> result, Exception e) {
                        // Dismissed on both outcomes. On success, switchToTab(RECOMMEND_TAB)
                        // refetches the list, because no recommend request is running at this
                        // point.
                        mDialog.dismiss();
                        if (e == null) {
                            TTUtils.showToast(getActivity(), "添加成功");
                            switchToTab(RECOMMEND_TAB);
                        } else {
                            TTUtils.showToast(getActivity(), "添加不成功");
                        }
                    }
                });
                break;
            case R.id.btn_user_search:
                // Needs a non-empty query and no search already loading. It then restarts paging
                // at page 1 and clears the old results before the first request.
                if (searchBox.getText().toString() != null && searchBox.getText().toString().length() > 0 && !isLoading) {
                    currentPage = 1;
                    hasNextPage = true;
                    if (mSearchData != null && mSearchData.size() > 0) {
                        mSearchData.clear();
                        mSearchAdapter.notifyDataSetChanged();
                    }
                    // Shows the load-more indicator, then goes through onLoadMore so isLoading is
                    // set before doSearch runs.
                    lstSearch.startLoadMore();
                    onLoadMore();
                }
              break;
            default:
                break;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a non-null root, the two-argument inflate attaches the layout to container and
        // returns container, so the lookups below search it.
        ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.fragment_add_friends, container);
        recTab = (ViewGroup) ret.findViewById(R.id.tab_recommend);
        weiboTab = (ViewGroup) ret.findViewById(R.id.tab_weibo);
        searchTab = (ViewGroup) ret.findViewById(R.id.tab_search);

        recTabHeader = ret.findViewById(R.id.iv_btn_recommend);
        recTabHeader.setOnClickListener(this);
        weiboTabHeader = ret.findViewById(R.id.iv_btn_weibo);
        weiboTabHeader.setOnClickListener(this);
        searchTabHeader = ret.findViewById(R.id.iv_btn_search);
        searchTabHeader.setOnClickListener(this);

        lstRec = (XListView) recTab.findViewById(R.id.lv_recommend);
        lstWeibo = (XListView) weiboTab.findViewById(R.id.lv_weibo);
        // The third-party list supports both pull-refresh and load-more. The search list supports
        // only load-more, and the fragment itself is its listener, so the fragment's onLoadMore
        // drives search paging.
        lstWeibo.setPullRefreshEnable(true);
        lstWeibo.setPullLoadEnable(true);

        lstSearch = (XListView) searchTab.findViewById(R.id.lv_search);
        lstSearch.setPullRefreshEnable(false);
        lstSearch.setPullLoadEnable(true);
        lstSearch.setXListViewListener(this);

        userSearchBtn = (Button) ret.findViewById(R.id.btn_user_search);
        userSearchBtn.setOnClickListener(this);

        addAllButton = ret.findViewById(R.id.add_all);
        addAllButton.setOnClickListener(this);
        return ret;
    }

    @Override
    public View onCreateTitlebarView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup title = (ViewGroup) inflater.inflate(R.layout.title_bar_with_back, container);
        ((TextView) title.findViewById(R.id.tv_title)).setText(getActivity().getResources().getString(R.string.add_friends));
        title.findViewById(R.id.iv_button_back).setOnClickListener(this);
        return title;
    }

    /**
     * Re-entering the third-party tab on resume rereads Preferences, so a token stored while the
     * fragment was paused is picked up and the list refetched.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mCurTabId == WEIBO_TAB) {
            switchToTab(WEIBO_TAB);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The recommend list's listener maps pull-refresh to doRefreshRecommendTab. Its load-more
        // does nothing because recommendations are not paged.
        mRecommendedAdapter = new RecommendedFriendsAdapter(getActivity());
        mRecommendedAdapter.setFragment(this);
        lstRec.setAdapter(mRecommendedAdapter);
        lstRec.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                doRefreshRecommendTab();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Invite row inflated without a parent and added as the recommend list's header, so it
        // scrolls with the list.
        View addFriendButton = LayoutInflater.from(getActivity()).inflate(R.layout.add_friend_invite, null);
        View inviteSina = addFriendButton.findViewById(R.id.invite_sina);
        View inviteQQ = addFriendButton.findViewById(R.id.invite_qq);
        View inviteWeChat = addFriendButton.findViewById(R.id.invite_wechat);

        /**
         * 分享到微信
         */
        inviteWeChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Preferences pref = Preferences.getInstance(getActivity());
                String title = pref.getInviteTitle();
                String desc = pref.getInviteDes();

                // Falls back to fixed text when Preferences has no invite title or description.
                // The QQ handler below uses the same fallback.
                if (TextUtils.isEmpty(title)) {
                    title = "推荐应用天天无限给你";
                }
                if (TextUtils.isEmpty(desc)) {
                    desc = "一起来玩天天无限吧，发现周边人的生活足迹";
                }

                // The share link carries the logged-in member id twice. It differs from the QQ
                // link only in its page_type value.
                String path = "http://www.share.example/shareredirect.html?page_type=5&entrance=3&member_id="
                        + mMe.getStatus().getCurrentLoginMemberId() + "&uid="
                        + mMe.getStatus().getCurrentLoginMemberId();
                String thumbUrl = "http://www.share.example/images/just_logo.png";
                WXApiService wApiService = new WXApiService();
                wApiService.doInviteWXFriends(getActivity(), path, title, desc, thumbUrl);
            }
        });
        /**
         * 切换到微博TAB
         */
        inviteSina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This invite option shows the third-party tab instead of sharing a link.
                switchToTab(WEIBO_TAB);
            }
        });
        /**
         * 分享到QQ
         */
        inviteQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Preferences pref = Preferences.getInstance(getActivity());
                String title = pref.getInviteTitle();
                String desc = pref.getInviteDes();

                if (TextUtils.isEmpty(title)) {
                    title = "推荐应用天天无限给你";
                }
                if (TextUtils.isEmpty(desc)) {
                    desc = "一起来玩天天无限吧，发现周边人的生活足迹";
                }

                QQApiService qApiService = new QQApiService();
                qApiService.getTencent(getActivity());

                String url = "http://www.share.example/shareredirect.html?page_type=6&entrance=3&member_id="
                        + mMe.getStatus().getCurrentLoginMemberId() + "&uid="
                        + mMe.getStatus().getCurrentLoginMemberId();
                String imageUrl = "http://www.share.example/images/just_logo.png";
                qApiService.doShareToQQ(getActivity(), title, desc, url, imageUrl);
            }
        });

        lstRec.addHeaderView(addFriendButton);

        mWeiboAdapter = new WeiboFriendsAdapter(getActivity());
        lstWeibo.setAdapter(mWeiboAdapter);
        lstWeibo.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                doRefreshWeiboTab();
            }

            @Override
            public void onLoadMore() {
                // Asks for page weibo_page_num + 1. For example, after page 1 it requests page 2;
                // if members come back, weibo_page_num becomes 2, but if none do, it stays 1 and
                // the next load asks for page 2 again.
                if (mKey == null) {
                    lstWeibo.stopLoadMore();
                } else if (!mWeiboRequesting) {
                    mWeiboRequesting = true;
                    mMemberService.getRecommenedMembersFromThirdParty(2,
                            mKey.token, mKey.userId, weibo_page_num+1, WEIBO_NUM_PER_PAGE,
                            new CompletionBlock<Map<String, Object>>() {

                                @SuppressWarnings("unchecked")
                                @Override
                                public void onCompleted(Map<String, Object> arg0, Exception arg1) {
                                    // The flag and the indicator are cleared before the error
                                    // check, so a failed page can be retried.
                                    mWeiboRequesting = false;
                                    lstWeibo.stopLoadMore();
                                    if (arg1 == null) {
                                        List<Map<String, Object>> tmpList = (List<Map<String, Object>>) arg0.get("members");
                                        mWeiboData.addAll(tmpList);
                                        mWeiboAdapter.setData(mWeiboData);
                                        mWeiboAdapter.notifyDataSetChanged();
                                        if (tmpList.size() > 0) {
                                            weibo_page_num += 1;
                                        }
                                    }
                                }
                            });
                }
            }
        });
        lstWeibo.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 增加条目,以最后一个可见条目为标准
                if ((firstVisibleItem + visibleItemCount) == (totalItemCount - 7)
                        && !mWeiboRequesting) {
                    mWeiboRequesting = true;
                    mMemberService.getRecommenedMembersFromThirdParty(2,
                            mKey.token, mKey.userId, weibo_page_num+1, WEIBO_NUM_PER_PAGE,
                            new CompletionBlock<Map<String, Object>>() {

                                @SuppressWarnings("unchecked")
                                @Override
                                public void onCompleted(Map<String, Object> arg0, Exception arg1) {
                                    mWeiboRequesting = false;
                                    lstWeibo.stopLoadMore();
                                    if (arg1 == null) {
                                        List<Map<String, Object>> tmpList = (List<Map<String, Object>>) arg0.get("members");
                                        mWeiboData.addAll(tmpList);
                                        mWeiboAdapter.setData(mWeiboData);
                                        mWeiboAdapter.notifyDataSetChanged();
                                        if (tmpList.size() > 0) {
                                            weibo_page_num += 1;
                                        }
                                    }
                                }
                            });
                }
            }
        });

        // The adapter gets the fragment's own search list, which doSearch appends to and the
        // search button clears.
        mSearchAdapter = new SearchFriendsAdapter(getActivity());
        mSearchAdapter.setData(mSearchData);
        mSearchAdapter.notifyDataSetChanged();
        lstSearch.setAdapter(mSearchAdapter);

        lstSearch.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 增加条目,以最后一个可见条目为标准
                if ((firstVisibleItem + visibleItemCount) == (totalItemCount - 7)) {
                    onLoadMore();
                }
            }
        });

        searchBox = (EditText) view.findViewById(R.id.search_box);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new TTInputFilter(18);
        searchBox.setFilters(filterArray);

        ((Button) view.findViewById(R.id.btn_sina_auth)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks authorization as pending, then hands control to the authorization flow.
                mWaitingAuth = true;
                SinaAuth.getInstance().startAuthorize(getActivity());
            }
        });
        // default no authentication
        mWaitingAuth = false;
        mWeiboRequesting = false;
        mRecRequesting = false;

        // show auth button depend on authentication status
        if (Preferences.getInstance(getActivity()).isSinaAuthorized()) {
            weiboTab.findViewById(R.id.layout_bind_weibo).setVisibility(View.GONE);
        } else {
            weiboTab.findViewById(R.id.layout_bind_weibo).setVisibility(View.VISIBLE);

        }

        // if we're waiting for authentication, we can't resume tab to former
        // state
        if (mWaitingAuth) {
            SinaAuth.getInstance().stopAuthorize(getActivity());
            // set the key
            Preferences p = Preferences.getInstance(getActivity());
            mKey = new ThirdPartyKey(p.getSinaAccessToken(), p.getSinaUID());
            mWaitingAuth = false;
            if (Preferences.getInstance(getActivity()).isSinaAuthorized()) {
                doRefreshWeiboTab();
            }
        }
        // Restores the remembered tab, which also triggers that tab's data load.
        switchToTab(mCurTabId);
    }

    /**
     * ====================================== implement XListView Methods
     * for loading more content
     */
    private boolean isLoading;

    /**
     * Left empty because pull-refresh is disabled on the search list, the only list that uses the
     * fragment as its listener.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

        if (!isLoading) {
            isLoading = true;

            doSearch();
        }
    }
}
