/*
 * Lists the photos shared at one marked place, passed as a serializable extra. Paging is keyed by
 * the created_at of the last item loaded. Refresh resets that cursor to 0 and replaces the list,
 * while load-more sends the current cursor and appends. The action bar's map button opens
 * MyZoneDetailActivity with a copy of the place when it has exactly two coordinates.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.newui.activity.mine.MyZoneDetailActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;

import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.ToastUtils;
import unnamed.PhotoDetailAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.MarkPlaceSharesRequest;

public class MarkPlacePhotoListActivity extends BaseActivity {
	public static final String EXTRA_PLACE = "place";
	private MarkPlace place;
	private CommonActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_place_list);
		
		getIntentExtras();
		initActionBar();
		initListView();
	}
	
	private void initActionBar() {
		actionBar = (CommonActionBar)findViewById(R.id.view_action_bar);
		// Concatenating with "" turns a null name into the text "null" instead of passing null.
		actionBar.setTitle(place.getName() + "");
		actionBar.setRigthBtn(R.drawable.icon_to_map,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(place != null) {
							// Anything but exactly two coordinate values gives the toast instead
							// of opening the map.
							if(null != place.getCoordinate() && place.getCoordinate().size() == 2) {
								// Copies only id, coordinates, image url, address and name, with a
								// null image url and a null or empty address stored as "".
								MarkPlace resultMarkPlace = new MarkPlace();
								resultMarkPlace.setId(place.getId());
								resultMarkPlace.setCoordinate(place.getCoordinate());
								resultMarkPlace.setImage_url(place.getImage_url() == null ? "" : place.getImage_url());
								if(TextUtils.isEmpty(place.getAddress()))
									resultMarkPlace.setAddress("");
								else
									resultMarkPlace.setAddress(place.getAddress());
								resultMarkPlace.setName(place.getName() + "");
								
								Intent intent = new Intent(mContext, MyZoneDetailActivity.class);
								intent.putExtra("markPlace", resultMarkPlace);
								startActivity(intent);
							} else {
								ToastUtils.showMessage(mContext, "坐标信息不全");
							}
						}
					}
				});
	}
	
	private XListView listView;
	private PhotoDetailAdapter adapter;
	private void initListView() {
		listView = (XListView)findViewById(R.id.lv_list);
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadMoreEnable(true);
		listView.setAutoRefreshEnable(true);
		
		listView.setXListViewListener(new XListView.XListViewListener() {
			
			@Override
			public void onRefresh() {
				// Resetting the cursor makes the next request send 0.
				lastCreatedAt = 0;
				loadData(0);
			}
			
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
		
		adapter = new PhotoDetailAdapter(mContext);
		adapter.setTagStr("照片");
		adapter.setToMap(true);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			}
		});
	}
	
	private int page = 1;
	private long lastCreatedAt;
	
	private void loadData(final int pullType) {
		// Uses the cursor as it is when the request is built; onSuccess moves it.
		MarkPlaceSharesRequest task = new MarkPlaceSharesRequest(place.getId(),lastCreatedAt);
		task.setBeanClass(PhotoInfo.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<PhotoInfo>>() {
			@Override
			public void onStart() {}
			
			@Override
			public void onFinish() {
				listView.onLoadMoreComplete();
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, List<PhotoInfo> result) {
				if (pullType == 0) {
					adapter.setList(result);
				} else {
					adapter.addList(result);
				}
				
				// The cursor moves to the last item's created_at. For example, a page ending with
				// an item whose created_at is 1500 makes the next load-more send 1500.
				if (null != result && result.size() != 0) {
					listView.setPullLoadEnable(true);
					lastCreatedAt = result.get(result.size()-1).getCreated_at();
				}else {
					listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onError(int statusCode, String error) {
				// The cursor is unchanged on error, so the next load repeats the same request.
				ToastUtils.showMessage(mContext, "加载失败");
			}

		});
		task.doPost(mContext);
	}
	
	private void getIntentExtras() {
		// Callers must supply this extra: initActionBar and loadData both dereference place.
		place = (MarkPlace)getIntent().getSerializableExtra(EXTRA_PLACE);
		LoggerUtil.i(TAG, "getIntentExtras mPlace:" + place);
	}
	
}
