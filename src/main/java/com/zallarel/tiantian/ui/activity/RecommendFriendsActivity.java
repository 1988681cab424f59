/*
 * Shows recommended members for the user's current city. The user toggles rows, and the finish
 * button follows every selected member in one batch call. It then opens MainActivity, broadcasts
 * LOGIN_SUCCESSED and finishes; with nothing selected it does the same without any network call.
 * onCreate shows a loading dialog that BACK cannot close, makes sure Me has a current city, and
 * then requests the recommendations. A single progress dialog is reused for both the loading and
 * the adding steps.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.location.City;
import com.zallarel.tiantian.model.location.Province;
import com.zallarel.tiantian.newui.activity.MainActivity;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.adapter.RecommendedInitialFriendsAdapter;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;

public class RecommendFriendsActivity extends RoboActivity {
	/**
	 * RoboGuice fills these during super.onCreate, so they can be used after that call.
	 */
	@Inject Me mMe;
	@Inject MembersService mMembersService;
	@Inject FriendsService mFriendsService;

	/**
	 * Holds a fresh copy of the last successful recommendation result, which is what the adapter
	 * is given.
	 */
	private Map<String, Object> mData;
	private IgProgressDialog mDialog;
	
	private RecommendedInitialFriendsAdapter mAdapter;

	/**
	 * Back goes forward to MainActivity instead of returning. It skips both the follow call and
	 * the broadcast.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recommend_friends);
		
		mAdapter = new RecommendedInitialFriendsAdapter(this);
		
		ListView listView = (ListView) findViewById(R.id.lv_recommended_friends);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// A tap flips the row's selection and redraws the list so the change shows.
				boolean isSelected = mAdapter.getItemSelected(position);
				mAdapter.setItemSelected(position, !isSelected);
				mAdapter.notifyDataSetChanged();
			}	
		});
		
		Button btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Map<String, Object>> datas = mAdapter.getSelectedData();
				
				StringBuilder sb = new StringBuilder();
				// Selected ids are joined with a trailing comma: ids a and b give "a,b,".
				if (datas != null && datas.size() != 0) {
					for (Map<String, Object> data : datas) {
						String memberId = (String) data.get("id");
						sb.append(memberId).append(",");
					}
					
					if (mDialog == null) {
						mDialog = new IgProgressDialog(RecommendFriendsActivity.this);
						mDialog.setMessage(getResources().getString(R.string.adding));
						mDialog.setCancelable(false);
						// Swallows BACK so the dialog stays up until batchFollow calls back.
						mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						});
					} else {
						mDialog.setMessage(getResources().getString(R.string.adding));
					}
					mDialog.show();
					
					mFriendsService.batchFollow(sb.toString(), new CompletionBlock<Map<String, Object>>() {
						@Override
						public void onCompleted(Map<String, Object> result,
								Exception e) {
							// On error only the dialog is dismissed, so the user stays on this
							// screen with the selection intact and can press finish again.
							if (e == null) {
								mDialog.dismiss();
								
								Intent intent = new Intent();
								intent.setClass(RecommendFriendsActivity.this, MainActivity.class);
								startActivity(intent);
								
								Intent broad = new Intent("com.zallarel.tiantian.LOGIN_SUCCESSED");
								sendBroadcast(broad);
								
								finish();
							} else {
								mDialog.dismiss();
							}
						}	
					});
				} else {
					Intent intent = new Intent();
					intent.setClass(RecommendFriendsActivity.this, MainActivity.class);
					startActivity(intent);
					
					Intent broad = new Intent("com.zallarel.tiantian.LOGIN_SUCCESSED");
					sendBroadcast(broad);
					
					finish();
				}
			}	
		});
			
		// The same non-cancellable dialog pattern, here showing the loading message while
		// recommendations are fetched.
		if (mDialog == null) {
			mDialog = new IgProgressDialog(RecommendFriendsActivity.this);
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.setCancelable(false);
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,	KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}		
			});
		} else {
			mDialog.setMessage(getResources().getString(R.string.loading));
		}
		mDialog.show();
		
		// The running version keeps its city in TTApplication (a default id until located); Me takes
		// it from there when no location run has set one.
		if (mMe != null && mMe.getCurrCity() == null) {
			// Looked up in the local ActiveAndroid table by entity_id. If no city matches,
			// province is null and Me is left unchanged.
			City city = new Select().from(City.class).where("entity_id = ?", TTApplication.getInstance().getmCityId()).executeSingle();
			Province province = city == null ? null : (Province) new Select().from(Province.class).where("entity_id = ?", city.getProvinceId()).executeSingle();
			if (province != null) {
				mMe.updateProvince(province.getName());
				mMe.updateCity(city.getName());
			}
		}
		// The request needs a city with both a centre location and an entity id. Otherwise the
		// dialog is dismissed and the list stays empty.
		if (mMe != null && mMe.getCurrCity() != null && mMe.getCurrCity().getCenterLocation() != null && mMe.getCurrCity().getEntityId() != null) {
			// The third argument is true unless the launching intent carried "mobile_reg" set to
			// true.
			mMembersService.getRecommenedMembers(mMe.getCurrCity().getCenterLocation(), mMe.getCurrCity().getEntityId(), !getIntent().getBooleanExtra("mobile_reg", false), new CompletionBlock<Map<String, Object>>() {
				@Override
				public void onCompleted(Map<String, Object> result, Exception e) {
					// Dismissed whatever the outcome. On an error the adapter gets no data and the
					// list stays empty.
					mDialog.dismiss();
					
					if (e == null) {
						mData = new HashMap<String, Object>();
						mData.putAll(result);
						
						mAdapter.setData(mData);
						mAdapter.notifyDataSetChanged();
					}
				}
			});	
		} else {
			mDialog.dismiss();
		}
	}
}
