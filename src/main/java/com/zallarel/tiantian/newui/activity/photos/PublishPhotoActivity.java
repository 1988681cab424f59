/*
 * Lets the user publish one or more local photos with text, a location, an optional event and an
 * optional share platform. Intent extras supply the photos, the sign-in location and the activity
 * info. Hot-tag chips fetched from the server are sorted into six flow layouts by category type,
 * and tapping a chip adds or removes its label in the text box. The upload action gets an upload
 * policy for each photo and uploads each file on its own thread; once the result list matches the
 * photo count, publishPhoto posts everything. On success it broadcasts, optionally with a
 * ShareHolder for the chosen platform, opens the home page and finishes; on failure it re-enables
 * the upload action.
 */
package com.zallarel.tiantian.newui.activity.photos;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.newui.activity.base.BaseFragmentActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.FlowLayout;
import com.zallarel.tiantian.widget.MyGridView;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AreaCoordinateRequest;
import unnamed.BroadcastUtils;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.ToastUtils;
import unnamed.LocalPhotoAdapter;
import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import unnamed.UploadPolicy;
import com.zallarel.tiantian.http.beans.PublishPhotoInfo;
import com.zallarel.tiantian.http.beans.SignLocation;
import com.zallarel.tiantian.http.beans.share.ShareHolder;
import com.zallarel.tiantian.http.hottag.HotTag;
import unnamed.Category;
import unnamed.CategoryTag;
import unnamed.UploadPolicyRequest;
import com.zallarel.tiantian.http.task.PublishPhotoTask;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class PublishPhotoActivity extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * Intent extra keys read in getIntentExtras, where the values are cast to ActivityInfo, a List
	 * of PublishPhotoInfo and SignLocation.
	 */
	public final static String EXTRA_ACTIVITY_INFO = "activity_info";
	public final static String EXTRA_PHOTO_PATH = "photo_path";
	public final static String EXTRA_SIGN_LOCATION = "sign_location";

	private CommonActionBar mActionBar;

	private ImageView mImgPhoto;
	private TextView mTxtLocation;
	private TextView mTxtAcInfo;

	private ImageView mImgSina;
	private ImageView mImgQQ;
	private ImageView mImgWeChat;
	private ImageView mImgFriends;

	private EditText mEditContent;

	private MyGridView mMyGridView;
	private LocalPhotoAdapter mAdapter;

	/**
	 * Photos to publish, taken from the intent. Its size decides when all uploads are done, and
	 * the path of its first item becomes the share bitmap.
	 */
	private List<PublishPhotoInfo> mPhotoPath;
	private SignLocation mSignLocation;
	private ActivityInfo mActivityInfo;
	/**
	 * Strings returned by Uploader.upload, one for each finished upload, in the order the uploads
	 * complete. Recreated on each publish attempt and appended from worker threads while holding
	 * the activity's monitor.
	 */
	private List<String> upLoadPathList;
	/**
	 * Stays 0 until a share icon is tapped, then holds 1 to 4 as set in onClick. Any nonzero value
	 * lets a successful publish build a ShareHolder.
	 */
	private int share_command = 0;

	private LinearLayout hottagLayout = null;
	/**
	 * Extras for the publish_image_finish broadcast. It stays empty unless the share branch in
	 * publishPhoto fills it.
	 */
	Bundle shareBundle = new Bundle();

	// 所有hot Tag.
	private ArrayList<TextView> allTags = new ArrayList<TextView>();
	/**
	 * One layout for each hot-tag category type from 1 to 6, filled in getHotTag.
	 */
	FlowLayout flowLayout1;
	FlowLayout flowLayout2;
	FlowLayout flowLayout3;
	FlowLayout flowLayout4;
	FlowLayout flowLayout5;
	FlowLayout flowLayout6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_photo);
		// Extras must be read before initViews, which shows the location and activity title and
		// gives mPhotoPath to the adapter. getHotTag runs last because its callback fills the flow
		// layouts that initViews looks up.
		getIntentExtras();
		initViews();
		getHotTag();
	}

	/**
	 * Each hot tag's view tag holds a Boolean selection flag, compared here by its string form.
	 * Selecting appends the text plus a space and moves the cursor to the end. Deselecting removes
	 * the tag's own occurrence of the text but leaves the space, e.g. "#food " becomes " ".
	 */
	private OnClickListener onTextClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String content = ((TextView) v).getText().toString();
			String isClick = ((TextView) v).getTag().toString();
			// Each chip's tag is set to a Boolean when the chip is created, so its string form is
			// "true" or "false".
			if ("true".equals(isClick)) {
				((TextView) v).setTag(false);
				((TextView) v).setBackgroundResource(R.drawable.hottagtextbg);
				String input = mEditContent.getText().toString();
				if (!TextUtils.isEmpty(input)) {
					// Text is edited only if it still contains the chip's label. Otherwise
					// deselecting changes only the chip's background.
					if (input.contains(content)) {
						mEditContent.setText(removeTag(input, content));
						if (!TextUtils.isEmpty(removeTag(input, content))) {
							mEditContent.setSelection(removeTag(input, content)
									.length());
						}
					}
				}
			} else {
				((TextView) v).setTag(true);
				((TextView) v).setBackgroundResource(getDrawableId());
				if (!TextUtils.isEmpty(content)) {
					// Appends with no leading separator: text "hi" plus chip "#food" gives
					// "hi#food ".
					mEditContent.setText(mEditContent.getText() + content + " ");
					mEditContent
							.setSelection(mEditContent.getText().length());
				}
			}
		}
	};

	/**
	 * Posts one request and rebuilds the hot-tag chips from the HotTag reply. The start, finish
	 * and error callbacks do nothing, so a failed request leaves the layouts as they are.
	 */
	private void getHotTag() {
		AreaCoordinateRequest task = new AreaCoordinateRequest();
		task.setBeanClass(HotTag.class);
		task.setCallBack(new IHttpResponseHandler<HotTag>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, HotTag result) {
				// The reply can arrive after the screen has started finishing; in that case no
				// view is touched.
				if (!isFinishing()) {
					if (result != null) {
						if (result.getData() != null && result.getData().size() > 0) {
							// Old chips are removed from allTags and from every layout so a
							// repeated reply does not duplicate them. A null or empty data list
							// skips this and keeps the existing chips.
							allTags.clear();
							flowLayout1.removeAllViews();
							flowLayout2.removeAllViews();
							flowLayout3.removeAllViews();
							flowLayout4.removeAllViews();
							flowLayout5.removeAllViews();
							flowLayout6.removeAllViews();
							for (Category item : result.getData()) {
								for (int i = 0; i < item.getTags().size(); i++) {
									CategoryTag tagItem = item.getTags().get(i);
									// Only types 1 to 6 have a layout, so a category of any other
									// type adds nothing. The six branches differ only in the icon
									// and the target layout.
									if (1 == item.getType()) {
										// The type icon goes in once, before the first tag of each
										// category. Two categories of the same type each add their
										// own icon.
										if (i == 0) {
											ImageView iv = new ImageView(mContext);
											iv.setImageResource(R.drawable.tag_type1);
											flowLayout1.addView(iv);
										}
										// item.type 属性是表示第几层
										TextView tv = new TextView(mContext);
										tv.setTextAppearance(mContext,
												R.style.hottag);
										tv.setText("#" + tagItem.getName());
										tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
										// Every chip starts deselected with a Boolean tag, which
										// the click listener and afterTextChanged depend on.
										tv.setTag(false);
										tv.setBackgroundResource(R.drawable.hottagtextbg);
										tv.setOnClickListener(onTextClickListener);
										flowLayout1.addView(tv);
										allTags.add(tv);
									}
									if (2 == item.getType()) {
										if (i == 0) {
											ImageView iv = new ImageView(mContext);
											iv.setImageResource(R.drawable.tag_type2);
											flowLayout2.addView(iv);
										}
										TextView tv = new TextView(mContext);
										tv.setTextAppearance(mContext,
												R.style.hottag);
										tv.setText("#" + tagItem.getName());
										tv.setTag(false);
										tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
										tv.setBackgroundResource(R.drawable.hottagtextbg);
										tv.setOnClickListener(onTextClickListener);
										flowLayout2.addView(tv);
										allTags.add(tv);
									}
									if (3 == item.getType()) {
										if (i == 0) {
											ImageView iv = new ImageView(mContext);
											iv.setImageResource(R.drawable.tag_type3);
											flowLayout3.addView(iv);
										}
										TextView tv = new TextView(mContext);
										tv.setTextAppearance(mContext,
												R.style.hottag);
										tv.setText("#" + tagItem.getName());
										tv.setTag(false);
										tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
										tv.setBackgroundResource(R.drawable.hottagtextbg);
										tv.setOnClickListener(onTextClickListener);
										flowLayout3.addView(tv);
										allTags.add(tv);
									}
									if (4 == item.getType()) {
										if (i == 0) {
											ImageView iv = new ImageView(mContext);
											iv.setImageResource(R.drawable.tag_type4);
											flowLayout4.addView(iv);
										}
										TextView tv = new TextView(mContext);
										tv.setTextAppearance(mContext,
												R.style.hottag);
										tv.setText("#" + tagItem.getName());
										tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
										tv.setTag(false);
										tv.setBackgroundResource(R.drawable.hottagtextbg);
										tv.setOnClickListener(onTextClickListener);
										flowLayout4.addView(tv);
										allTags.add(tv);
									}
									if (5 == item.getType()) {
										if (i == 0) {
											ImageView iv = new ImageView(mContext);
											iv.setImageResource(R.drawable.tag_type5);
											flowLayout5.addView(iv);
										}

										TextView tv = new TextView(mContext);
										tv.setTextAppearance(mContext,
												R.style.hottag);
										tv.setText("#" + tagItem.getName());
										tv.setTag(false);
										tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
										tv.setBackgroundResource(R.drawable.hottagtextbg);
										tv.setOnClickListener(onTextClickListener);
										flowLayout5.addView(tv);
										allTags.add(tv);
									}
									if (6 == item.getType()) {
										if (i == 0) {
											ImageView iv = new ImageView(mContext);
											iv.setImageResource(R.drawable.tag_type6);
											flowLayout6.addView(iv);
										}
										TextView tv = new TextView(mContext);
										tv.setTextAppearance(mContext,
												R.style.hottag);
										tv.setText("#" + tagItem.getName());
										tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
										tv.setTag(false);
										tv.setBackgroundResource(R.drawable.hottagtextbg);
										tv.setOnClickListener(onTextClickListener);
										flowLayout6.addView(tv);
										allTags.add(tv);
									}
								}
							}
						}
					}
				}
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

	/**
	 * Removes the last occurrence of content that is followed by a space. If there is none, it
	 * removes an occurrence at the very end; if that fails too, it returns input unchanged.
	 * Example: input "#a #b #a " with content "#a" finds index 6 and gives "#a #b  ". Input "#a
	 * #b" with content "#b" takes the end case, index 3, and gives "#a ".
	 */
	private String removeTag(String input, String content) {
		int index = input.lastIndexOf(content + " ");
		if (index < 0 && input.endsWith(content)) {
			index = input.length() - content.length();
		}
		return index < 0 ? input : input.substring(0, index)
				+ input.substring(index + content.length());
	}

	/**
	 * nextInt(9) returns 0 to 8, so number runs from 1 to 9 and every value matches a case. For
	 * example, a draw of 4 gives number 5 and hottagtextbg5.
	 */
	private int getDrawableId() {
		Random random = new Random();
		int number = random.nextInt(9) + 1;
		int id = R.drawable.hottagtextbg1;
		switch (number) {
		case 1:
			id = R.drawable.hottagtextbg1;
			break;
		case 2:
			id = R.drawable.hottagtextbg2;
			break;
		case 3:
			id = R.drawable.hottagtextbg3;
			break;
		case 4:
			id = R.drawable.hottagtextbg4;
			break;
		case 5:
			id = R.drawable.hottagtextbg5;
			break;
		case 6:
			id = R.drawable.hottagtextbg6;
			break;
		case 7:
			id = R.drawable.hottagtextbg7;
			break;
		case 8:
			id = R.drawable.hottagtextbg8;
			break;
		case 9:
			id = R.drawable.hottagtextbg9;
			break;
		}

		return id;
	}

	/**
	 * Reads mSignLocation, mActivityInfo and mPhotoPath, so getIntentExtras must already have run.
	 */
	private void initViews() {
		flowLayout1 = (FlowLayout) findViewById(R.id.flowLayout1);
		flowLayout2 = (FlowLayout) findViewById(R.id.flowLayout2);
		flowLayout3 = (FlowLayout) findViewById(R.id.flowLayout3);
		flowLayout4 = (FlowLayout) findViewById(R.id.flowLayout4);
		flowLayout5 = (FlowLayout) findViewById(R.id.flowLayout5);
		flowLayout6 = (FlowLayout) findViewById(R.id.flowLayout6);
		hottagLayout = (LinearLayout) findViewById(R.id.hottaglayout);

		mActionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		mActionBar.setTitle("分享");
		mActionBar.setRigthTextIsClickable(true);
		mActionBar.setRigthTextColor(R.color.setting_text_color_black);
		mActionBar.setRightText("上传", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The upload action is disabled before starting so repeated taps cannot start
				// parallel publishes. The policy error, upload exception and publish error paths
				// turn it back on.
				mActionBar.setRigthTextIsClickable(false);
				startPublish();
			}
		});
		mActionBar.setCommonActionBarTextSizeMR();
		mImgPhoto = (ImageView) findViewById(R.id.iv_img);

		mTxtLocation = (TextView) findViewById(R.id.tv_location);
		// Without a sign location the current city name is shown, which matches the name
		// publishPhoto sends.
		if (mSignLocation != null)
			mTxtLocation.setText(mSignLocation.getName());
		else
			mTxtLocation.setText(TTApplication.getInstance().getmCityName());

		mTxtAcInfo = (TextView) findViewById(R.id.tv_activity_name);
		// The activity line keeps its layout text when there is no activity or the title is empty.
		if (mActivityInfo != null
				&& !TextUtils.isEmpty(mActivityInfo.getActivity_title()))
			mTxtAcInfo.setText(mActivityInfo.getActivity_title());
		mImgSina = (ImageView) findViewById(R.id.iv_share_sina);
		mImgQQ = (ImageView) findViewById(R.id.iv_share_qq);
		mImgWeChat = (ImageView) findViewById(R.id.iv_share_wechat);
		mImgFriends = (ImageView) findViewById(R.id.iv_share_friends);
		mImgSina.setOnClickListener(this);
		mImgQQ.setOnClickListener(this);
		mImgWeChat.setOnClickListener(this);
		mImgFriends.setOnClickListener(this);

		mEditContent = (EditText) findViewById(R.id.et_content);
		mMyGridView = (MyGridView) findViewById(R.id.gv_photos);
		mAdapter = new LocalPhotoAdapter(mContext);
		mMyGridView.setAdapter(mAdapter);
		mAdapter.setList(mPhotoPath);
		mEditContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text puts every tag back on the plain background. The Boolean
				// selection flags are reset with it.
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					for (TextView item : allTags) {
						if (item != null) {
							item.setTag(false);
							item.setBackgroundResource(R.drawable.hottagtextbg);
						}
					}
				}
			}
		});

	}

	/**
	 * Runs on the UI thread after every photo upload has returned. It packs the joined upload
	 * strings, the text, the coordinates, the location and the activity id into a
	 * PublishPhotoTask.
	 */
	private void publishPhoto(String url) {
		String urls = "";
		// Joins the upload results with commas: ["a","b","c"] gives "a,b,c", and an empty list
		// gives "".
		for (int i = 0; i < upLoadPathList.size(); i++) {
			if (i == 0) {
				urls = upLoadPathList.get(i);
			} else {
				urls = urls + "," + upLoadPathList.get(i);
			}
		}
		LoggerUtil.i(TAG, "publishPhoto  urls:" + urls);

		for (int i = 0; i < mPhotoPath.size(); i++) {
			PublishPhotoInfo info = mPhotoPath.get(i);
			info.getEffect_contents();
		}

		String activity_id = null;
		if (mActivityInfo != null)
			activity_id = mActivityInfo.getId();
		String locationName = null;
		String location_id = null;
		// With a sign location, both its name and its id are sent. Without one, the city name is
		// sent and the id stays null.
		if (mSignLocation != null) {
			locationName = mSignLocation.getName();
			location_id = mSignLocation.getId();
		} else {
			locationName = TTApplication.getInstance().getmCityName();
		}

		// "longitude,latitude", with 0.0 in place of an unknown (-1) value
		PublishPhotoTask task = new PublishPhotoTask(urls,
				mEditContent.getText().toString(),
				(TTApplication.getInstance().getLont() == -1 ? 0.0
						: TTApplication.getInstance().getLont())
						+ ","
						+ (TTApplication.getInstance().getLat() == -1 ? 0.0
								: TTApplication.getInstance().getLat()),
				locationName, location_id, location_id, activity_id,
				mPhotoPath);
		task.setBeanClass(String.class, BaseHttpTask.TYPE_BACK_ALL);
		// The reply is handled as a String, which onSuccess parses as a JSON object with the
		// fields code and share_id.
		task.setCallBack(new IHttpResponseHandler<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String result) {
				LoggerUtil.i(TAG, "onSuccess!!" + result);
				ToastUtils.showMessage(mContext, "上传成功!");
				// Any exception here, such as a parse failure or a missing user, is caught, so the
				// broadcasts and navigation below still run.
				try {
					JSONObject json = JSONObject.parseObject(result);
					int code = json.getIntValue("code");
					String share_id = json.getString("share_id");
					String mPresentUserId = TTApplication.getInstance()
							.getUserInfo().getId();
					// A ShareHolder is built only when code is 0, a user id exists, a share
					// platform was chosen and at least one upload result exists. It shares the
					// first photo's local file with an empty image URL.
					if (code == 0 && !TextUtils.isEmpty(mPresentUserId)) {
						if (share_command != 0
								&& mEditContent != null) {
							shareBundle.clear();
							if (upLoadPathList.size() > 0) {
								ShareHolder mShareHolder = new ShareHolder();
								mShareHolder.setShareId(share_id);
								mShareHolder
										.setCurrentMemberId(mPresentUserId);
								mShareHolder.setMemberId(mPresentUserId);
								mShareHolder.setOriginal_content(""
										+ mEditContent.getText().toString());
								mShareHolder.setImage_url("");
								mShareHolder.setBitmapLocalPath(mPhotoPath
										.get(0).getPath());
								// share_command, 1 to 4, is passed straight through as the share
								// type.
								mShareHolder.setType(share_command);
								mShareHolder.setSave(false);
								mShareHolder
										.setTargetUrl("http://www.share.example/shareredirect.html?");
								shareBundle.putSerializable("shareholder",
										mShareHolder);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				BroadcastUtils.sendBroadCast(mContext,
						"publish_image_success");
				// This broadcast is always sent. It carries the shareholder extra only when the
				// branch above filled shareBundle.
				Intent i = new Intent("publish_image_finish");
				i.putExtras(shareBundle);
				sendBroadcast(i);
				
				
				// Returns to the home page with start_mode 0 and closes this screen.
				Intent intent = new Intent(mContext, HomePageActivity.class);
				intent.putExtra("start_mode", 0);
				startActivity(intent);
				PublishPhotoActivity.this.finish();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onError(int statusCode, String error) {
				ToastUtils.showMessage(mContext, "上传失败,请重新上传");
				// The upload action is re-enabled only while the screen is not finishing.
				if (!isFinishing()) {
					mActionBar.setRigthTextIsClickable(true);
				}
			}
		});

		task.doPost(mContext);
	}

	/**
	 * Starts one upload-policy request for each photo. Each success uploads that file on a new
	 * thread, and the thread whose result brings upLoadPathList up to the size of mPhotoPath
	 * triggers publishPhoto. With no photos, no request is made.
	 */
	private void startPublish() {
		upLoadPathList = new ArrayList<String>();

		for (int i = 0; i < mPhotoPath.size(); i++) {
			// task is final so the worker thread can read the file path back from it.
			final UploadPolicyRequest task = new UploadPolicyRequest("jpg");
			task.setPath(mPhotoPath.get(i).getPath());
			task.setCallBack(new IHttpResponseHandler<UploadPolicy>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(int statusCode,
						final UploadPolicy result) {
					LoggerUtil.i(TAG, "onSuccess result:" + result);
					
					new Thread(){
						 public void run(){
						 String str = "";
								try {
									str = Uploader.upload(result.getPolicy(),
											result.getSignature(),
											"example-img-bucket", task.getPath());
									
									final boolean last;
									// The add and the size check are one step under the activity's
									// monitor, so each thread sees a size that includes its own
									// result. With three photos, the third upload to complete is
									// the one that sees 3.
									synchronized (PublishPhotoActivity.this) {
										upLoadPathList.add(str);
										last = upLoadPathList.size() == mPhotoPath.size();
									}
									if (last) {
										LoggerUtil.i(TAG, "onSuccess result:" + result
												+ "  str:" + str);
										final String s = str;
										// publishPhoto touches views, so it is posted to the UI
										// thread. The string passed in is only the last result;
										// the full list is read from upLoadPathList.
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												publishPhoto(s);
											}
										});
									}
								} catch (UpYunException e) {
									e.printStackTrace();
									// Views can only be changed on the UI thread, so the failure
									// toast and re-enabling are posted there.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (!isFinishing()) {
												mActionBar.setRigthTextIsClickable(true);
											}
											ToastUtils.showMessage(mContext, "上传失败，请重试");
										}
									});
								}
						 }
					}.start();
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onError(int statusCode, String error) {
					if (!isFinishing()) {
						mActionBar.setRigthTextIsClickable(true);
					}
					// Drops the results collected so far before asking the user to retry.
					upLoadPathList.clear();
					ToastUtils.showMessage(mContext, "上传失败，请重试");
				}
			});
			task.doPost(mContext);
		}
	}

	@Override
	public void onClick(View v) {
		// All four icons are reset to their up image, then the tapped one is set to down, so only
		// one platform appears chosen. Tapping the chosen icon again keeps it chosen, and no code
		// here sets share_command back to 0.
		setImagesUp();
		switch (v.getId()) {
		case R.id.iv_share_sina:
			share_command = 1;
			mImgSina.setImageResource(R.drawable.sina_down);
			break;
		case R.id.iv_share_qq:
			share_command = 2;
			mImgQQ.setImageResource(R.drawable.qq_down);
			break;

		case R.id.iv_share_wechat:
			share_command = 3;
			mImgWeChat.setImageResource(R.drawable.wechat_down);
			break;

		case R.id.iv_share_friends:
			share_command = 4;
			mImgFriends.setImageResource(R.drawable.friends_down);
			break;

		default:
			break;
		}
	}

	private void setImagesUp() {
		mImgSina.setImageResource(R.drawable.sina_up);
		mImgQQ.setImageResource(R.drawable.qq_up);
		mImgWeChat.setImageResource(R.drawable.wechat_up);
		mImgFriends.setImageResource(R.drawable.friends_up);
	}

	/**
	 * 初始化传递过来的intent数据
	 */
	private void getIntentExtras() {
		// getSerializableExtra returns null for a missing extra, so mPhotoPath is then null. The
		// cast to a List is unchecked.
		mPhotoPath = (List<PublishPhotoInfo>) getIntent().getSerializableExtra(
				EXTRA_PHOTO_PATH);
		LoggerUtil.i(TAG, "getIntentExtras  mPhotoPath:" + mPhotoPath);
		mSignLocation = (SignLocation) getIntent().getSerializableExtra(
				EXTRA_SIGN_LOCATION);
		mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra(
				EXTRA_ACTIVITY_INFO);

	}

}
