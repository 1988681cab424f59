/*
 * Lists the marked places of a member, with pull-to-refresh and paging, and lets the viewer share
 * a screenshot of the screen. onCreate reads the member id, titles the action bar by whether that
 * id is the logged-in user's, then wires the list and its click and refresh handlers. Sharing
 * draws the screenshot layout into a file on external storage, requests an upload policy, uploads
 * the file on a worker thread and, back on the UI thread, opens a share dialog with a link built
 * from the upload result. The share button is disabled when a page request starts and enabled
 * again when it succeeds, fails or finishes.
 */
package com.zallarel.tiantian.newui.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;

import java.io.File;
import java.util.ArrayList;

import unnamed.PhotoShareDialog;
import unnamed.FileUtil;
import unnamed.BitmapUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.MyZoneAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.MyZone;
import unnamed.UploadPolicy;
import unnamed.MemberDataRequest;
import unnamed.UploadPolicyRequest;

public class MyZoneActivity extends BaseActivity {
	public static final String KEY_MEMBER_ID = "member_id";
	private static final String SCREENSHOT_NAME = "zonescreenshot.png";
	/**
	 * 1-based number of the last requested page; a refresh resets it to 1 and a failed load-more
	 * steps it back.
	 */
	private int pageNo = 1;
	private String screenshotDir = "/screenshot/images"; // 截图的存储地址

	private CommonActionBar actionBar;
	/**
	 * Time of the last accepted share tap, used to ignore taps that come less than 1000 ms later.
	 */
	private long lastShareTime;
	LinearLayout screenshotLayout;
	private TextView rulesText;// 规则
	private XListView listView;
	PhotoShareDialog shareDialog = null;
	private MyZoneAdapter adapter;// 我的地盘
	private String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zoon);
		// readIntent must come before initActionBar, which calls equals on memberId and so needs
		// the member id extra to be present.
		readIntent();
		initActionBar();
		initViews();
	}

	private void initViews() {
		screenshotLayout = (LinearLayout) findViewById(R.id.screenshotlayout);
		listView = (XListView) findViewById(R.id.lv_list);
		listView.setPullRefreshEnable(true);
		listView.setAutoRefreshEnable(true);
		// Kept disabled until a page request ends; loadMarkPlaces enables it again on success,
		// error and finish.
		actionBar.setRigthBtnIsClickable(false);
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				actionBar.setRigthBtnIsClickable(false);
				// A refresh restarts at page 1 and replaces the list (typeRefresh 0); load more
				// asks for the next page and appends to it (typeRefresh 1).
				pageNo = 1;
				loadMarkPlaces(0);
			}

			@Override
			public void onLoadMore() {
				actionBar.setRigthBtnIsClickable(false);
				pageNo++;
				loadMarkPlaces(1);
			}
		});

		adapter = new MyZoneAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MarkPlace markPlace = (MarkPlace) parent
						.getItemAtPosition(position);
				if (markPlace != null) {
					Intent intent = new Intent(mContext,
							MyZoneDetailActivity.class);
					intent.putExtra("markPlace", markPlace);
					startActivity(intent);
				}
			}
		});

		rulesText = (TextView) findViewById(R.id.tv_owner_rules);
		rulesText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ZoneOwnerRulesActivity.class));
			}
		});
	}

	private void readIntent() {
		memberId = getIntent().getStringExtra(KEY_MEMBER_ID);
	}

	private void initActionBar() {
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		if (memberId.equals(TTApplication.getInstance().getUserInfo().getId())) {
			actionBar.setTitle("我的地盘");
		} else {
			actionBar.setTitle("TA的地盘");
		}
		actionBar.setCommonActionBarTextSizeM();
		actionBar.setRigthBtn(R.drawable.m_share1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps within 1000 ms of the last accepted one are ignored, so a second tap 400 ms
				// later does nothing; without mounted external storage a tap does nothing either.
				if (System.currentTimeMillis() - lastShareTime > 1000) {
					lastShareTime = System.currentTimeMillis();
					if (Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED)) {
						try {
							// Each share writes a new file named by the current milliseconds
							// followed by zonescreenshot.png, so earlier screenshots are kept.
							File screenshotFile = FileUtil.createSDFile(
									screenshotDir, System.currentTimeMillis()
											+ SCREENSHOT_NAME);
							LoggerUtil.i("screenshotFile", screenshotFile.toString());
							Bitmap resultBitmap = BitmapUtil
									.getViewImage(screenshotLayout);
							BitmapUtil.saveBitmap(screenshotFile.toString(),
									resultBitmap);
							uploadScreenshot(screenshotFile.toString());
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(MyZoneActivity.this, "分享失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	private void uploadScreenshot(final String path) {
		// The upload starts only after the server returns a policy and signature for a png file.
		final UploadPolicyRequest task = new UploadPolicyRequest("png");
		task.setCallBack(new IHttpResponseHandler<UploadPolicy>() {
			@Override
			public void onSuccess(int statusCode, final UploadPolicy result) {
				LoggerUtil.i(TAG, "onSuccess result:" + result);

				// Uploader.upload is called synchronously here, so it runs on its own thread and
				// hands its result back through runOnUiThread.
				new Thread() {
					@Override
					public void run() {
						try {
							final String str = Uploader.upload(
									result.getPolicy(), result.getSignature(),
									"your-upyun-bucket", path);
							LoggerUtil.i(TAG, "onSuccess result:" + result
									+ "  str:" + str);
							MyZoneActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!TextUtils.isEmpty(str)) {
										// Every slash in the returned path becomes "url=", so
										// "/a/b.png" turns into "url=aurl=b.png", which is
										// appended as the query of the share link.
										String picNetworkName = str.replace("/",
												"url=");
										Bitmap bmpmap = BitmapFactory
												.decodeResource(getResources(),
														R.drawable.share_to_zone);
										String targetUrl = "http://share.example/chief.html?"
												+ picNetworkName;
										// The dialog is built only while the activity is still
										// alive, because the upload can end after it has closed.
										if (!(mContext == null || mContext
												.isFinishing())) {
											// A new dialog is built for each share so it carries
											// the latest link.
											if (shareDialog != null) {
												shareDialog.dismiss();
												shareDialog = null;
											}
											if (shareDialog == null) {
												LoggerUtil.d(
														"ActivityDetailActivity",
														"targetUrl:"
																+ targetUrl);
												if (!(mContext == null || mContext
														.isFinishing()))
													shareDialog = new PhotoShareDialog(
															null,
															mContext,
															"",
															memberId,
															memberId,
															"",
															"",
															targetUrl,
															bmpmap,
															2,
															null, true);
											}

											if (!shareDialog.isShowing()) {
												shareDialog.show();
											}

										}
									}
								}
							});
						} catch (UpYunException e) {
							// Only UpYunException is caught here; it shows the same share-failed
							// toast, posted to the UI thread.
							e.printStackTrace();
							MyZoneActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(MyZoneActivity.this, "分享失败",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}.start();

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(int statusCode, String error) {

			}
		});
		task.doPost(mContext);
	}

	private void loadMarkPlaces(final int typeRefresh) {
		// Requests 20 places per page for memberId, starting at the current pageNo.
		final MemberDataRequest task = new MemberDataRequest(memberId, pageNo,
				20);
		task.setBeanClass(MyZone.class);
		task.setCallBack(new IHttpResponseHandler<MyZone>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, MyZone result) {
				actionBar.setRigthBtnIsClickable(true);
				// A refresh replaces the list, and an empty or missing result clears it and shows
				// the empty view; load more appends the new page.
				if (typeRefresh == 0) {
					if (result.getMark_place() != null
							&& result.getMark_place().size() > 0) {
						adapter.setList(result.getMark_place());
					} else {
						adapter.setList(new ArrayList<MarkPlace>());
						listView.setEmptyView(findViewById(R.id.ll_empety));
					}
				} else {
					adapter.addList(result.getMark_place());
				}
				// A page with fewer than 20 places, or none, means there is nothing further, so
				// load more is turned off: pages of 20 then 7 stop after page 2.
				if (result.getMark_place() == null
						|| result.getMark_place().size() < 20) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			}

			@Override
			public void onFinish() {
				actionBar.setRigthBtnIsClickable(true);
				listView.onLoadMoreComplete();
				listView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				actionBar.setRigthBtnIsClickable(true);
				// A failed load-more undoes the increment from onLoadMore, so the next attempt
				// asks for the same page: failing on page 3 sets pageNo back to 2.
				if (typeRefresh == 1) {
					pageNo--;
				}
			}
		});
		task.doGet(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a share dialog that is still open so it does not outlive the activity.
		if (shareDialog != null)
			shareDialog.dismiss();
	}
}
