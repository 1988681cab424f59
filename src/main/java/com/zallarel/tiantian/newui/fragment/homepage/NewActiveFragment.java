/*
 * Shows a pull-to-refresh, load-more list of AcitiveItem entries fetched with GetAcitiveDataTask.
 * The XListView listener asks for mode 0 on refresh and mode 1 on load-more. The callback fills
 * ActiveDetailAdapter and records mLastTime from the last item, and the next load-more sends that
 * value as its cursor. setListViewToTop lets a host scroll the list back to its first row.
 */
package com.zallarel.tiantian.newui.fragment.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;

import unnamed.ActiveDetailAdapter;
import com.zallarel.tiantian.http.beans.homepage.AcitiveItem;
import com.zallarel.tiantian.http.task.homepage.GetAcitiveDataTask;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class NewActiveFragment extends BaseFragMent {

	private XListView mXlistView;

	private ActiveDetailAdapter mAdapter;
	
	/**
	 * Cursor for the next load-more: the created_at of the last item received, minus 100. It stays
	 * 0 until a non-empty page arrives.
	 */
	private long mLastTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_headline, container, false);
		initView(view);
		return view;
	}

	/**
	 * Called from onCreateView, so the list and adapter exist only after the view has been
	 * created.
	 */
	private void initView(View view) {
		mXlistView = (XListView) view.findViewById(R.id.lv_list);
		mXlistView.setPullLoadEnable(true);
		mXlistView.setPullRefreshEnable(true);
		mXlistView.setAutoLoadMoreEnable(true);
		mXlistView.setAutoRefreshEnable(true);
		mXlistView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				httpRequestHeadLineData(0);
			}

			@Override
			public void onLoadMore() {
				httpRequestHeadLineData(1);
			}
		});
		
		mAdapter = new ActiveDetailAdapter(mContext);
		mXlistView.setAdapter(mAdapter);
		
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
			}
		});
	}

	/**
	 * @param typeRefresh 0 reloads from the start, anything else loads items older than the last one shown
	 */
	private void httpRequestHeadLineData( final int typeRefresh) {
		
		GetAcitiveDataTask task;
		if (typeRefresh == 0) {
			// A refresh uses the no-argument task; every other mode uses the constructor that
			// takes mLastTime.
			task = new GetAcitiveDataTask();
		} 
		else {
			task = new GetAcitiveDataTask(mLastTime);
		}
		// Asks the task to parse the response as an array of AcitiveItem, which onSuccess receives
		// as a List.
		task.setBeanClass(AcitiveItem.class,BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<AcitiveItem>>() {

			@Override
			public void onSuccess(int statusCode, List<AcitiveItem> result) {
				LoggerUtil.d("GetAcitiveDataTask:", "" + (result == null ? 0 : result.size()));
				// typeRefresh is final so this callback can read it. A refresh passes the page to
				// setList and a load-more passes it to addList, so the adapter follows the mode
				// the request was made with.
				if (typeRefresh == 0) {
					mAdapter.setList(result);
				} 
				else {
					mAdapter.addList(result);
				}
				
				// A null or empty page turns off pull-to-load. Any later non-empty page, from
				// either mode, turns it back on.
				if (result == null || result.size() == 0) {
					mXlistView.setPullLoadEnable(false);
				} else {
					mXlistView.setPullLoadEnable(true);
					if(result!=null && result.size()>0){
						// Example: if the last item's created_at is 5000, mLastTime becomes 4900
						// for the next load-more.
						mLastTime = result.get(result.size() - 1).getCreated_at() - 100 ;
					}
				}
			}
			
			@Override
			public void onStart() {}

			@Override
			public void onFinish() {
				// Both completion calls run whichever mode started the request, so both indicators
				// are reset.
				mXlistView.onLoadMoreComplete();
				mXlistView.onRefreshComplete();
			}
			
			@Override
			public void onError(int statusCode, String error) {}
		});
		task.doGet(mContext);
	}
	
	public void setListViewToTop(){
		// Guards against calls made before onCreateView has created the list and adapter.
		if(mXlistView!=null && mAdapter!=null){
			mAdapter.notifyDataSetChanged();
			mXlistView.smoothScrollToPosition(0);
			mXlistView.setSelection(0);
		}
	}
}
