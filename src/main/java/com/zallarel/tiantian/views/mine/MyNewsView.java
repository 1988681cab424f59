/*
 * Shows a paged, pull-to-refresh list of one member's notifications of a single kind, fetched from
 * the server and given to MyNewsAdapter. Each request sends the member id, the kind and the
 * created_at of the last loaded item as a cursor. A refresh resets the cursor to 0 and replaces
 * the list, while load-more keeps the cursor and appends. The member id from the latest request is
 * kept, so the empty-text tap, the reload button and the pull gestures repeat it.
 */
package com.zallarel.tiantian.views.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.widget.DataLoadingLayout;
import com.zallarel.tiantian.widget.XListView;

import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.MemberNotificationsRequest;
import unnamed.MyNewsAdapter;
import unnamed.News;
import com.zallarel.tiantian.http.beans.MyNewsWapper;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class MyNewsView extends LinearLayout {
    /**
     * The kinds this list can show. The value is sent with each request and passed to the adapter,
     * and MyNewsItemView branches on the same constants.
     */
    public static final int TYPE_NOTICE = 7;
    public static final int TYPE_COMMENT = 13;
    public static final int TYPE_PHOTO_LIKE = 11;
    private final static String TAG = "MyNewsView";
    /**
     * Paging cursor: 0 asks for the newest page; otherwise it holds the created_at of the last
     * item already shown.
     */
    private long lastCreatedAt;
    private DataLoadingLayout loadingLayout;
    private TextView emptyText;
    private XListView listView;
    private MyNewsAdapter adapter;
    private int type;

    private String selectedMemberId;

    public MyNewsView(Context context, int type) {
        super(context);
        // type is assigned before initView so that the adapter created there receives it. The
        // other constructors leave type at 0.
        this.type = type;
        initView();
    }

    public MyNewsView(Context context) {
        super(context);

        initView();
    }

    public MyNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_my_news, this);

        emptyText = (TextView) findViewById(R.id.tv_emp);
        emptyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty text reloads with refreshType 0 but keeps the current cursor,
                // whereas the reload button and pull-to-refresh zero it first.
                httpRequestMyNewsData(0, selectedMemberId);
            }
        });

        loadingLayout = (DataLoadingLayout) findViewById(R.id.ll_loading);
        loadingLayout.showDataLoading();
        loadingLayout.setOnReloadClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lastCreatedAt = 0;
                httpRequestMyNewsData(0, selectedMemberId);
            }
        });
        listView = (XListView) findViewById(R.id.lv_list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // The same tv_emp view serves as the list's empty view and as the retry target above.
        listView.setEmptyView(findViewById(R.id.tv_emp));
        listView.setAutoRefreshEnable(false);
        listView.setAutoLoadMoreEnable(true);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                lastCreatedAt = 0;
                httpRequestMyNewsData(0, selectedMemberId);
            }

            @Override
            public void onLoadMore() {
                httpRequestMyNewsData(1, selectedMemberId);
            }
        });
        adapter = new MyNewsAdapter(getContext());
        adapter.setType(type);
        listView.setAdapter(adapter);
    }

    /**
     * refreshType 0 replaces the adapter's rows, and any other value appends to them. Both use the
     * current cursor, so a caller wanting the first page must zero lastCreatedAt first.
     */
    public void httpRequestMyNewsData(final int refreshType, final String member_id) {
        LoggerUtil.i(TAG, "httpRequestMyNewsData");
        selectedMemberId = member_id;
        MemberNotificationsRequest task = new MemberNotificationsRequest(member_id, lastCreatedAt, type);
        task.setBeanClass(News.class, BaseHttpTask.TYPE_ARRAY);
        task.setCallBack(new IHttpResponseHandler<MyNewsWapper>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, MyNewsWapper result) {
                LoggerUtil.i(TAG, "onSuccess result:" + result);
                loadingLayout.showDataLoadSuccess();
                if (refreshType == 0) {
                    adapter.setList(result.getData());
                } else {
                    adapter.addList(result.getData());
                }
                adapter.setMemberInfo(result.getMemberinfo());
                adapter.setmSelectedMemberId(member_id);
                // An empty page turns off pull-to-load. Otherwise the cursor moves to the last
                // item's created_at; a page ending with an item created at 1500 makes the next
                // load-more ask from 1500.
                if (result != null) {
                    if (result.getData().size() == 0) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    if (result != null && result.getData().size() != 0) {
                        lastCreatedAt = result.getData().get(result.getData().size() - 1).getCreated_at();
                    }
                }

            }

            @Override
            public void onError(int statusCode, String error) {
                loadingLayout.showDataLoadFailed(error);

            }

            @Override
            public void onFinish() {
                // Both pull indicators are stopped, whichever gesture started the request.
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
        });
        task.doPost(getContext());
    }

    /**
     * Refreshes the rows and scrolls back to the first one; it does nothing until initView has
     * created the list and adapter.
     */
    public void setListViewToTop() {
        if (listView != null && adapter != null) {
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(0);
            listView.setSelection(0);
        }
    }
}
