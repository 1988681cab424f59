/*
 * Shows a paged list of one member's news of a single kind, using an XListView and a
 * MyNewsAdapter. Pull-to-refresh resets skip_date and reloads, and load-more sends the current
 * skip_date. Each response either replaces or appends adapter rows, then moves skip_date to the
 * created_at of the last item. The kind comes only from the two-argument constructor; the other
 * constructors leave mStartType at 0 for both the adapter and the task. httpRequestMyNewsData must
 * be called once with a member id, after which the list listener reuses the stored id.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.News;
import com.zallarel.tiantian.http.beans.MyNewsWapper;
import com.zallarel.tiantian.http.task.GetMyNewsTask;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.views.adapter.MyNewsAdapter;
import com.zallarel.tiantian.widget.DataLoadingLayout;
import com.zallarel.tiantian.widget.XListView;

public class MyNewsView extends LinearLayout {
	private static final String TAG = "MyNewsView";

	/**
	 * MyNewsItemView branches on these values. Any type that is neither message nor comment
	 * renders as praise.
	 */
	public static final int TYPE_MESSAGE = 7;
	public static final int TYPE_COMMNET = 13;
	public static final int TYPE_PRAISE = 11;

	private int mStartType;
	
	private MyNewsAdapter mAdapter;
	private XListView mXListView;
	private DataLoadingLayout mDataLoadingLayout;

	/**
	 * 0 requests the first page. After each non-empty response it holds the last item's
	 * created_at.
	 */
	private long skip_date;
	
	private String mMemberId;
	
	public MyNewsView(Context context,int type) {
		super(context);
		mStartType = type;
		initViews();
	}
	public MyNewsView(Context context) {
		super(context);
		initViews();
	}

	public MyNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_my_news, this);
		
		mDataLoadingLayout = (DataLoadingLayout) findViewById(R.id.ll_loading);
		// The loading state stays until the first success or error callback.
		mDataLoadingLayout.showDataLoading();
		
		mXListView = (XListView) findViewById(R.id.lv_list);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);// 下拉刷新
		mXListView.setEmptyView(findViewById(R.id.tv_emp));
		mXListView.setAutoRefreshEnable(false);//自动刷新
		mXListView.setAutoLoadMoreEnable(true); //自动加载更多
		mXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				skip_date = 0;
				httpRequestMyNewsData(0,mMemberId);
			}

			@Override
			public void onLoadMore() {
				httpRequestMyNewsData(1,mMemberId);
			}
		});
		
		mAdapter = new MyNewsAdapter(getContext());
		mAdapter.setType(mStartType);
		mXListView.setAdapter(mAdapter);
	}
	
	/**
	 * refreshType 0 replaces the rows and any other value appends them. The member id is stored
	 * for later pull actions.
	 */
	public void httpRequestMyNewsData(final int refreshType,final String member_id){
		LoggerUtil.i(TAG, "httpRequestMyNewsData");
		mMemberId = member_id;
		
		GetMyNewsTask myNewsTask = new GetMyNewsTask(member_id, skip_date,mStartType);
		myNewsTask.setBeanClass(News.class,BaseHttpTask.TYPE_ARRAY);
		myNewsTask.setCallBack(new IHttpResponseHandler<MyNewsWapper>(){

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, MyNewsWapper result) {
				LoggerUtil.i(TAG, "onSuccess result:"+result);
				mDataLoadingLayout.showDataLoadSuccess();
				if (refreshType == 0) {
					mAdapter.setList(result.getData());
				} else {
					mAdapter.addList(result.getData());
				}
				
				// Pushed after the rows on every response, so items bound earlier in this same
				// pass may have seen the previous member info and id.
				mAdapter.setMemberInfo(result.getMemberinfo());
				mAdapter.setmSelectedMemberId(member_id);
				
				if(result!=null){
					// An empty page turns off pull-to-load and any non-empty page turns it back
					// on. For example, a 0-item load-more stops further paging.
					if (result.getData().size() == 0) {
						mXListView.setPullLoadEnable(false);
					} else {
						mXListView.setPullLoadEnable(true);
					}
					if(result==null || result.getData().size() ==0){
						
					}else{
						// For a page whose last item has created_at 100, the next load-more sends
						// skip_date 100.
						News myNews = result.getData().get(result.getData().size() - 1);
						skip_date = myNews.getCreated_at();
					}
				}
			}

			@Override
			public void onError(int statusCode, String error) {
				mDataLoadingLayout.showDataLoadFailed(error);
			}

			@Override
			public void onFinish() {
				// Both completion calls run whichever gesture started the request, after success
				// or error alike.
				mXListView.onRefreshComplete();
				mXListView.onLoadMoreComplete();
			}
			 
		});
        myNewsTask.doPost(getContext());
		
	}

}
