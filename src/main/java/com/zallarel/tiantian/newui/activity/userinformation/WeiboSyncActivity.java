/*
 * Shows whether the user's Sina Weibo data is synced and lets the user refresh it. Opening the
 * screen, and each pull gesture, start the spinner and post a UserDetailRequest. The result is
 * parsed as WeiboStatus, and its is_sync flag is pushed into WeiboSyncView. The action bar's right
 * icon opens an explanatory dialog.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.views.userinformation.WeiboSyncView;

import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.userinfor.WeiboStatus;
import unnamed.ToastUtils;
import unnamed.UserDetailRequest;
import com.zallarel.tiantian.widget.WeiboSynInforDialog;

/**
 * 描述：    微博同步
 */
public class WeiboSyncActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private CommonActionBar actionBar;
    private WeiboSyncView mWeiboSyncView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the most recently shown info dialog; each tap replaces it with a new instance.
     */
    private WeiboSynInforDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibosync);
        initViews();
    }

    private void initViews() {
        actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
        actionBar.setTitle("导入新浪微博数据");
        actionBar.setRigthBtn(R.drawable.icon_weibo_introductions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap rather than reused.
                dialog = new WeiboSynInforDialog(WeiboSyncActivity.this);
                dialog.show();
            }
        });
        actionBar.setCommonActionBarTextSizeM();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load starts as soon as the listener is set, so the status is fetched when the
        // screen opens, not only on a pull.
        onRefresh();

        mWeiboSyncView = (WeiboSyncView) findViewById(R.id.weibosyncview);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        getWeiboStatus();
    }

    private void getWeiboStatus(){
        UserDetailRequest task = new UserDetailRequest();
        task.setBeanClass(WeiboStatus.class);
        task.setCallBack(new IHttpResponseHandler<WeiboStatus>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The isFinishing checks in these callbacks keep a reply that arrives after the
                // activity has begun closing from touching its views.
                if (!isFinishing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(int statusCode, final String error) {
                if (!isFinishing()) {
                    // The toast asks the user to pull down to retry; the spinner is also stopped
                    // here, in addition to onFinish.
                    ToastUtils.showMessage(WeiboSyncActivity.this, "同步信息获取失败,下拉刷新");
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, WeiboStatus result) {
                if (!isFinishing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    // A null result only stops the spinner and leaves WeiboSyncView unchanged.
                    if (result != null) {
                        mWeiboSyncView.setResult(result.isIs_sync());
                    }
                }
            }
        });
        // The request is posted with this activity as its context.
        task.doPost(this);
    }
}
