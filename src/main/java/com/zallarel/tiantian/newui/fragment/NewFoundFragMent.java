/*
 * Lists activities one numbered page at a time, starting at page 1, in a pull-to-refresh list. A
 * refresh resets mCurrentPage to 1 and replaces the list. Load-more increments the page and
 * appends the result, and an error undoes that increment. The action bar's right text opens
 * JoinedActivitiesActivity. Tapping a row opens ActivityDetailActivity with that activity's id and
 * title.
 */
package com.zallarel.tiantian.newui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.activity.JoinedActivitiesActivity;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;

import unnamed.ToastUtils;
import unnamed.JoinActivityAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.http.beans.ActivityWapper;
import com.zallarel.tiantian.http.task.GetAllActivityTask;

public class NewFoundFragMent extends BaseFragMent {
	private CommonActionBar mActionBar;
	private XListView mXlistView;
	private JoinActivityAdapter mAdapter;
	
	/**
	 * One-based page number sent with every request; onRefresh sets it back to 1.
	 */
	private int mCurrentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_found, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mActionBar = (CommonActionBar) view.findViewById(R.id.view_action_bar);
		mActionBar.hideBackButton();
		mActionBar.setTitle("发现");
		mActionBar.setRightText("已参加", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentJoined=new Intent();
				intentJoined.setClass(getActivity(), JoinedActivitiesActivity.class);
				getActivity().startActivity(intentJoined);
			}
		});
		mActionBar.setCommonActionBarTextSizeMR();

		mXlistView = (XListView) view.findViewById(R.id.lv_list);

		mXlistView.setPullLoadEnable(true);
		mXlistView.setPullRefreshEnable(true);
		mXlistView.setAutoLoadMoreEnable(true);
		// initView sends no request itself; every load starts from the list's refresh or load-more
		// callbacks.
		mXlistView.setAutoRefreshEnable(true);
		
		mXlistView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				mCurrentPage = 1;
				httpRequestAllActivityInfo(0);
			}

			@Override
			public void onLoadMore() {
				// The page counter advances before the request and steps back if it fails.
				mCurrentPage ++;
				httpRequestAllActivityInfo(1);
			}
		});

		mAdapter = new JoinActivityAdapter(mContext);

		mXlistView.setAdapter(mAdapter);

		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// Reads the item through the parent's adapter using the position the list reports,
				// and casts it to ActivityInfo.
				ActivityInfo acInfo =  (ActivityInfo) parent.getAdapter().getItem(position);

				Intent intent = new Intent(getActivity(),ActivityDetailActivity.class);
				intent.putExtra("acitivity_id", acInfo.getId());
				// Concatenating with "" turns a null title into the text "null" rather than
				// passing null.
				intent.putExtra("acitivity_titile", ""+acInfo.getActivity_title());
				startActivity(intent);
				
			}
		});
	
	}

	/**
	 * get all the activity info
	 * 
	 */
	private void httpRequestAllActivityInfo(final int pullType) {
		GetAllActivityTask task = new GetAllActivityTask(mCurrentPage);
		task.setBeanClass(ActivityWapper.class);
        task.setCallBack(new IHttpResponseHandler<ActivityWapper>() {
     
            @Override
            public void onSuccess(int statusCode, ActivityWapper result) {
				// A null result leaves the adapter untouched. Otherwise pull type 0 replaces the
				// list and any other type appends to it.
				if (result != null && pullType == 0) {
					mAdapter.setList(result.getList());
				} else if (result != null) {
					mAdapter.addList(result.getList());
				}
				// A missing or empty page list turns load-more off, so no further pages are
				// requested until the next refresh.
				if(result!=null&&result.getList()!=null&&result.getList().size()!=0){
					mXlistView.setPullLoadEnable(true);
				}else{
					mXlistView.setPullLoadEnable(false);
				}
            }
     
            @Override
            public void onStart() {
          
            }
     
            @Override
            public void onFinish() {
				// Both completion calls run after every request, success or error.
				mXlistView.onRefreshComplete();
				mXlistView.onLoadMoreComplete();
            }
     
            @Override
            public void onError(int statusCode, String error) {
            	// Only load-more requests roll the counter back. For example, a failed request for
            	// page 3 returns mCurrentPage to 2, so the next load-more asks for page 3 again,
            	// while a failed refresh stays at 1.
            	if (pullType != 0) {
            		mCurrentPage --;
            	}
            	ToastUtils.showMessage(mContext, error);
            }
        });
        task.doPost(mContext);
	}

}
