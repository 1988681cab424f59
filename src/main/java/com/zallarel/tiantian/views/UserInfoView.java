/*
 * Shows one member's profile page: avatar, counts, charm, introduction and a paged photo grid,
 * with each tile opening the matching activity. Nothing loads until a caller invokes setMemberId.
 * It decides whether the member is the logged-in user, sets up the action bar, the avatar tap and
 * the labels for that case, then starts a user-info request and a first photo page. The photo
 * requests share lastPullTime as a paging cursor: a full reload starts from zero, and each pull-up
 * continues from the time of the last photo received. The follow button keeps the relationship
 * code in its view tag, which is filled from the user-info response and then changed locally on
 * each tap.
 */
package com.zallarel.tiantian.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.NewPhotoPagerActivity;
import com.zallarel.tiantian.newui.activity.addfriends.AddWeiboListActivity;
import com.zallarel.tiantian.newui.activity.addfriends.AddFriendsActivity;
import com.zallarel.tiantian.newui.activity.mine.MyAttentionActivity;
import com.zallarel.tiantian.newui.activity.mine.MyFootPrintActivity;
import com.zallarel.tiantian.newui.activity.mine.MyZoneActivity;
import com.zallarel.tiantian.newui.activity.mine.news.MyNewsActivityNew;
import com.zallarel.tiantian.newui.activity.mine.wallet.MyWalletActivity;
import com.zallarel.tiantian.newui.activity.photos.SelectPhotoActivity;
import com.zallarel.tiantian.newui.activity.userinformation.EditUserInformationActivity;
import com.zallarel.tiantian.newui.activity.userinformation.ShowOherInforActivity;
import com.zallarel.tiantian.newui.activity.userinformation.UserCharmActivity;
import com.zallarel.tiantian.newui.activity.userinformation.UserSettingActivity;
import com.zallarel.tiantian.widget.MyGridView;
import com.joooonho.SelectableRoundedImageView;

import java.io.Serializable;
import java.util.List;

import com.zallarel.tiantian.widget.dialog.ShowHeadViewDialog;
import unnamed.Constants;
import unnamed.GridPhotoAdapter2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.task.GetUserInfoTask;
import com.zallarel.tiantian.http.task.CancleSetAttention;
import unnamed.MemberSharesSinceRequest;
import com.zallarel.tiantian.http.task.SetAttention;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.ScreenUtils;
import unnamed.SharedPrefsHelper;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class UserInfoView extends LinearLayout implements OnClickListener {

	private CommonActionBar actionBar;
	private SelectableRoundedImageView avatarView;
	private TextView photoCountText;
	private TextView fansCountText;
	private TextView attCountText;
	private TextView introText;
	private TextView newsText;
	private TextView zoneText;
	private TextView footPrintText;
	private TextView reputationText;
	private LinearLayout photosLayout;
	private RelativeLayout walletLayout;
	private LinearLayout collectLayout;
	private LinearLayout zanLayout;
	private LinearLayout sharesLayout;
	private PullToRefreshScrollView scrollView;
	private MyGridView photoGrid;
	private GridPhotoAdapter2 photoAdapter;
	private String memberId;
	/**
	 * Set to true in setMemberId when the id matches the logged-in user's id. It chooses between
	 * own-profile and other-profile behaviour in setMemberId, onClick, setShowMessge and
	 * loadUserInfo.
	 */
	private boolean isSelf;
	private TextView funcButton;
	private RelativeLayout myNewsLayout;
	private RelativeLayout zoneLayout;
	private RelativeLayout footPrintLayout;
	private RelativeLayout reputationLayout;

	/**
	 * Last result of loadUserInfo, null until the first success; the more button, avatar preview,
	 * edit, charm and wallet taps all read it.
	 */
	private UserInfo userInfo;
	private TextView charmText;
	private ImageView newsRedDot;
	private ScrollView innerScrollView;
	/**
	 * Created on the first avatar tap for another member and reused afterwards, so its image URL
	 * is the one taken at that first tap.
	 */
	private ShowHeadViewDialog avatarDialog;
	/**
	 * For the own profile only, chooses a back arrow that finishes the Activity instead of the
	 * add-friends icon on the left.
	 */
	private boolean isBackMode;
	private long pendingTime;
	/**
	 * Paging cursor for photo requests: reset to 0 on pull-down and set to the time of the last
	 * item of each non-empty response. A pull-up sends it to continue from there.
	 */
	private long lastPullTime;

	/**
	 * Both constructors inflate the same children through initView, so the view works from XML and
	 * from code alike.
	 */
	public UserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UserInfoView(Context context) {
		super(context);
		initView();
	}

	/**
	 * The red dot can become visible only on the own profile and only when isOrNot is true; for
	 * another member it is always hidden.
	 */
	public void setShowMessge(boolean isOrNot) {
		if (isSelf) {
			if (newsText != null) {
				if (isOrNot) {
					newsRedDot.setVisibility(VISIBLE);
				} else {
					newsRedDot.setVisibility(INVISIBLE);
				}
			}
		} else {
			if (newsText != null) {
				newsRedDot.setVisibility(INVISIBLE);
			}
		}
	}

	/**
	 * Must be called after inflation and needs the application's current user info, since its id
	 * is read at once. Either host may be passed for the avatar photo picker; the request code 100
	 * result goes back to whichever host started it.
	 */
	public void setMemberId(String id, boolean isBack, final Activity mActivity,
			final Fragment mFragment) {
		isBackMode = isBack;
		// The concatenation turns a null id into the text "null" instead of throwing.
		memberId = "" + id;
		if (memberId.equals(TTApplication.getInstance().getUserInfo().getId())) {
			isSelf = true;
		}
		// The back arrow casts the context to Activity, so this view must sit directly in an
		// Activity context.
		if (!isSelf) {
			actionBar.setLeftImage(R.drawable.action_bar_button_back,
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							((Activity) getContext()).finish();
						}
					});
			// The more button opens the details only once userInfo has loaded; taps before that do
			// nothing.
			actionBar.setRightText("更多", new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userInfo != null) {
						Intent intent = new Intent(getContext(),
								ShowOherInforActivity.class);
						intent.putExtra("userinfor", userInfo);
						getContext().startActivity(intent);
					}
				}
			});
			actionBar.setRigthBtnIsVisible(false);
			actionBar.setRigthTextIsVisible(true);
			avatarView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Preview opens only for a non-empty avatar URL, with the "!150x150" suffix
					// appended and the dialog sized to the screen width.
					if (userInfo != null
							&& !TextUtils.isEmpty(userInfo.getAvatar())) {
						int width = ScreenUtils
								.getScreenWidth(((Activity) getContext()));
						if (avatarDialog == null) {
							avatarDialog = new ShowHeadViewDialog(getContext(),
									userInfo.getAvatar() + "!150x150", width);
						}
						if (!avatarDialog.isShowing()) {
							avatarDialog.show();
						}
					}
				}
			});

		} else {

			// On the own profile the avatar opens the photo picker in upload mode instead of a
			// preview.
			avatarView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mActivity != null) {
						Intent mIntent = new Intent(getContext(),
								SelectPhotoActivity.class);
						mIntent.putExtra("upload_photo", true);
						mActivity.startActivityForResult(mIntent, 100);
					}
					if (mFragment != null) {
						Intent mIntent = new Intent(getContext(),
								SelectPhotoActivity.class);
						mIntent.putExtra("upload_photo", true);
						mFragment.startActivityForResult(mIntent, 100);
					}
				}
			});

			if (!isBackMode) {
				actionBar.setLeftImage(R.drawable.userleft,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getContext(),
										AddFriendsActivity.class);
								getContext().startActivity(intent);
							}
						});
			} else {
				actionBar.setLeftImage(R.drawable.action_bar_button_back,
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								((Activity) getContext()).finish();
							}
						});
			}
			// The own profile swaps the right text for a settings button, the reverse of the
			// other-member setup above.
			actionBar.setRigthBtnIsVisible(true);
			actionBar.setRigthTextIsVisible(false);
			actionBar.setRigthBtn(R.drawable.userright, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(getContext(), UserSettingActivity.class);
					getContext().startActivity(mIntent);
				}
			});
		}

		// Labels depend on isSelf; the news row is hidden entirely for other members.
		if (!isSelf) {
			myNewsLayout.setVisibility(GONE);
			newsText.setText("TA的新闻");
			zoneText.setText("TA的地盘");
			footPrintText.setText("TA的足迹");
			reputationText.setText("TA的魅力");
		}

		if (isSelf) {
			myNewsLayout.setVisibility(VISIBLE);
			newsText.setText("我的新闻");
			zoneText.setText("我的地盘");
			footPrintText.setText("我的足迹");
			reputationText.setText("我的魅力");
		}

		// Shows the refresh indicator before loading; the photo request's onFinish calls
		// onRefreshComplete to clear it.
		scrollView.setRefreshing(true);
		loadUserInfo();
		loadPhotos(0);
	}

	/**
	 * setMemberId installs its own avatar listener, so a listener set here lasts only if this is
	 * called after setMemberId.
	 */
	public void setHeaderClickListener(OnClickListener l) {
		avatarView.setOnClickListener(l);
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflates into this view, so every findViewById below searches this view's own children.
		inflater.inflate(R.layout.view_user_info, this);
		newsRedDot = (ImageView) findViewById(R.id.news_red);
		newsRedDot.setVisibility(INVISIBLE);
		charmText = (TextView) findViewById(R.id.tx_my_charm);
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setCommonActionBarTextSizeM();
		avatarView = (SelectableRoundedImageView) findViewById(R.id.iv_header);
		photoCountText = (TextView) findViewById(R.id.tv_photo_count);
		fansCountText = (TextView) findViewById(R.id.tv_fans_count);
		attCountText = (TextView) findViewById(R.id.tv_att_count);
		funcButton = (TextView) findViewById(R.id.tv_func_btn);
		funcButton.setOnClickListener(this);
		introText = (TextView) findViewById(R.id.tv_my_intr);
		myNewsLayout = (RelativeLayout) findViewById(R.id.rl_my_news);
		myNewsLayout.setOnClickListener(this);
		newsText = (TextView) findViewById(R.id.tv_my_news);
		zoneLayout = (RelativeLayout) findViewById(R.id.rl_my_zone);
		zoneLayout.setOnClickListener(this);
		zoneText = (TextView) findViewById(R.id.tv_my_zone);
		footPrintLayout = (RelativeLayout) findViewById(R.id.rl_my_foot_print);
		footPrintLayout.setOnClickListener(this);
		footPrintText = (TextView) findViewById(R.id.tv_my_foot_print);
		reputationLayout = (RelativeLayout) findViewById(R.id.rl_my_repu);
		reputationLayout.setOnClickListener(this);
		reputationText = (TextView) findViewById(R.id.tv_my_rep);
		photosLayout = (LinearLayout) findViewById(R.id.ll_my_photos);
		collectLayout = (LinearLayout) findViewById(R.id.ll_my_collect);
		collectLayout.setOnClickListener(this);
		zanLayout = (LinearLayout) findViewById(R.id.ll_my_zan);
		zanLayout.setOnClickListener(this);
		sharesLayout = (LinearLayout) findViewById(R.id.ll_my_shares);
		sharesLayout.setOnClickListener(this);
		walletLayout = (RelativeLayout) findViewById(R.id.rl_my_wallet);
		walletLayout.setOnClickListener(this);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.view_scroll);
		// Both pull directions start enabled; an empty photo page later narrows this to pull-down
		// only.
		scrollView.setMode(Mode.BOTH);
		innerScrollView = scrollView.getRefreshableView();
		photoGrid = (MyGridView) findViewById(R.id.gv_photos);
		photoAdapter = new GridPhotoAdapter2(getContext());
		photoGrid.setAdapter(photoAdapter);
		// Made focusable again only after a photo page arrives in loadPhotos.
		photoGrid.setFocusable(false);
		photoGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				Intent intent = new Intent(getContext(),
						NewPhotoPagerActivity.class);
				// Sends the adapter's current list with a cast to Serializable; the cast throws
				// ClassCastException if the list type does not implement it.
				intent.putExtra("photo_list",
						(Serializable) photoAdapter.getList());
				intent.putExtra("start_position", position);
				getContext().startActivity(intent);
			}
		});

		scrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A full refresh clears the title, resets the cursor and restores
						// Mode.BOTH, undoing any narrowing from an earlier empty page. The view
						// stays disabled until the photo request's onFinish enables it again.
						actionBar.setUserInfoCommonActionBarTitle(null, "");
						lastPullTime = 0;
						scrollView.setMode(Mode.BOTH);
						loadUserInfo();
						loadPhotos(0);
						scrollView.setEnabled(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull-up only fetches the next photo page from lastPullTime; user info
						// is not reloaded.
						scrollView.setEnabled(false);
						loadPhotos(1);
					}
				});

		findViewById(R.id.ll_fans).setOnClickListener(this);
		findViewById(R.id.ll_att).setOnClickListener(this);
		findViewById(R.id.ll_photos).setOnClickListener(this);
	}

	/**
	 * One listener serves every tile and the follow button, dispatching on the view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_photos:
			// Scrolls the inner ScrollView to the grid's X and Y position.
			innerScrollView.smoothScrollTo((int) photoGrid.getX(),
					(int) photoGrid.getY());
			break;
		case R.id.ll_fans:
			// Fans and follows open the same list activity, told apart by type 0 from the fans
			// tile and 1 from the follows tile.
			intent = new Intent(getContext(), AddWeiboListActivity.class);
			intent.putExtra("member_id", memberId);
			intent.putExtra("type", 0);
			getContext().startActivity(intent);
			break;
		case R.id.ll_att:
			intent = new Intent(getContext(), AddWeiboListActivity.class);
			intent.putExtra("member_id", memberId);
			intent.putExtra("type", 1);
			getContext().startActivity(intent);
			break;
		case R.id.tv_func_btn:
			// On the own profile the button edits the profile, but only once userInfo has loaded.
			if (isSelf) {
				if (userInfo != null) {
					Intent mIntent = new Intent();
					mIntent.putExtra("userinfor", userInfo);
					mIntent.setClass(getContext(),
							EditUserInformationActivity.class);
					getContext().startActivity(mIntent);
				}
			} else {
				// the tag holds the current relationship code
				if (v.getTag() == null) {
					// The tag is null until loadUserInfo succeeds, so taps before that are
					// ignored.
					break;
				}
				int relationship = (Integer) v.getTag();
				// Each tap sends the request and updates the label and tag at once, without
				// waiting for the server. For example, code 0 follows and becomes 2 ("已关注"), and a
				// second tap unfollows and returns to 0. Code 3 follows and becomes 1, and code 1
				// unfollows and becomes 3. The labels match the ones loadUserInfo sets for the
				// same codes.
				switch (relationship) {
				case 0:
					followUser();
					funcButton.setText("已关注");
					funcButton.setBackgroundColor(0xff7f8080);
					v.setTag(2);
					break;
				case 1:
					unfollowUser();
					funcButton.setText("被关注");
					funcButton.setBackgroundColor(0xff349cde);
					v.setTag(3);
					break;
				case 2:
					unfollowUser();
					funcButton.setText("未关注");
					funcButton.setBackgroundColor(0xff349cde);
					v.setTag(0);
					break;
				case 3:
					followUser();
					funcButton.setText("彼此关注");
					funcButton.setBackgroundColor(0xff7f8080);
					v.setTag(1);
					break;
				}
			}
			break;
		case R.id.rl_my_news:
			// Opening the news clears the unread dot straight away.
			newsRedDot.setVisibility(INVISIBLE);
			Intent newsIntent = new Intent();
			newsIntent.setClass(getContext(), MyNewsActivityNew.class);
			newsIntent.putExtra("member_id", memberId);
			newsIntent.putExtra("news_type", 0);
			getContext().startActivity(newsIntent);
			break;
		case R.id.rl_my_zone:
			Intent zoneIntent = new Intent();
			zoneIntent.setClass(getContext(), MyZoneActivity.class);
			zoneIntent.putExtra("member_id", memberId);
			getContext().startActivity(zoneIntent);
			break;
		case R.id.rl_my_foot_print:
			Intent footPrintIntent = new Intent();
			footPrintIntent.setClass(getContext(), MyFootPrintActivity.class);
			footPrintIntent.putExtra("member_id", memberId);
			getContext().startActivity(footPrintIntent);
			break;
		case R.id.rl_my_repu:
			Intent charmIntent = new Intent();
			charmIntent.setClass(getContext(), UserCharmActivity.class);
			if (userInfo != null) {
				// Sends charm 0 when user info has not loaded yet.
				charmIntent.putExtra("charm_value", userInfo.getCharm());
			} else {
				charmIntent.putExtra("charm_value", 0);
			}
			getContext().startActivity(charmIntent);
			break;

		case R.id.rl_my_wallet:
			Intent intentWallet = new Intent(getContext(),
					MyWalletActivity.class);
			// The wallet extra is added only when wallet info exists, so the wallet activity can
			// receive no extra at all.
			if (userInfo != null && userInfo.getWallet_info() != null) {
				intentWallet.putExtra("WalletInfo", userInfo.getWallet_info());
			}
			getContext().startActivity(intentWallet);
			break;
		case R.id.ll_my_collect:
			// Collect, zan and shares open the same activity with attention_type 0, 1 and 2.
			Intent collectIntent = new Intent();
			collectIntent.setClass(getContext(), MyAttentionActivity.class);
			collectIntent.putExtra("member_id", memberId);
			collectIntent.putExtra("attention_type", 0);
			getContext().startActivity(collectIntent);
			break;
		case R.id.ll_my_zan:
			Intent zanIntent = new Intent();
			zanIntent.setClass(getContext(), MyAttentionActivity.class);
			zanIntent.putExtra("member_id", memberId);
			zanIntent.putExtra("attention_type", 1);
			getContext().startActivity(zanIntent);
			break;
		case R.id.ll_my_shares:
			Intent sharesIntent = new Intent();
			sharesIntent.setClass(getContext(), MyAttentionActivity.class);
			sharesIntent.putExtra("member_id", memberId);
			sharesIntent.putExtra("attention_type", 2);
			getContext().startActivity(sharesIntent);
			break;
		}
	}

	private void unfollowUser() {
		// Sent without a callback, so the button's optimistic state is never checked against the
		// server's answer.
		CancleSetAttention task = new CancleSetAttention(memberId);
		task.doPost(getContext());
	}

	private void followUser() {
		SetAttention task = new SetAttention(memberId);
		task.doPost(getContext());
	}

	/**
	 * 加载头像
	 * 
	 * @param userImage
	 */
	public void loadHeader(String userImage) {
		// Shows the given URL in the avatar with the application's shared display options,
		// replacing any image loadUserInfo set.
		ImageLoader.getInstance().displayImage(userImage, avatarView,
				TTApplication.notShowImageOptions);
	}

	private void loadPhotos(final int pullType) {
		MemberSharesSinceRequest task;
		// pullType 0 starts a fresh list from time 0; any other value continues from lastPullTime.
		if (pullType == 0) {
			task = new MemberSharesSinceRequest(memberId, 0L);
		} else {
			task = new MemberSharesSinceRequest(memberId, lastPullTime);
		}
		task.setBeanClass(PhotoInfo.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<PhotoInfo>>() {


			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, List<PhotoInfo> result) {

				// Results that arrive after the hosting Activity has started finishing are
				// dropped.
				if (!((Activity) getContext()).isFinishing()) {
					if (pullType == 0) {
						// The count text is overwritten only when the first page holds at most 10
						// items. For example, 4 photos show "4", while 11 or more leave the
						// shares_count from loadUserInfo.
						if(result!=null && result.size()<=10){
							photoCountText.setText("" + result.size());
						}
						photoAdapter.setList(result);
					} else {
						// A pull-up appends to the grid, while a full load replaces its list.
						photoAdapter.addList(result);
					}

					if (result == null || result.size() == 0) {
						// An empty or null page turns off pull-up until the next pull-down
						// restores Mode.BOTH.
						scrollView.setMode(Mode.PULL_FROM_START);
					}
					if (result != null && result.size() > 0) {
						// The cursor moves to the time of the page's last element.
						lastPullTime = result.get(result.size() - 1).getTime();
					}
					photoGrid.setFocusable(true);

				}
			}

			@Override
			public void onFinish() {
				// Re-enables the view the pull listeners disabled and hides the indicator started
				// by setRefreshing or a pull.
				scrollView.setEnabled(true);
				scrollView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String error) {

			}
		});
		task.doGet(getContext());
	}

	private void loadUserInfo() {
		// Fills the header, counts, charm, title and follow button from one request for memberId.
		GetUserInfoTask task = new GetUserInfoTask(memberId);
		task.setBeanClass(UserInfo.class);
		task.setCallBack(new IHttpResponseHandler<UserInfo>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, UserInfo result) {
				// Stored first, so the click handlers read this response.
				userInfo = result;
				if (result != null
						&& TextUtils.isEmpty(result.getAvatar())) {
					SharedPrefsHelper.getInstance().putString(
							Constants.avatarType, result.getAvatar());
				}
				// The relationship code stored in the tag drives the follow-button logic in
				// onClick.
				funcButton.setTag(userInfo.getRelationship());

				ImageLoader.getInstance().displayImage(result.getAvatar(),
						avatarView, TTApplication.notShowImageOptions);
				photoCountText.setText("" + result.getShares_count());
				fansCountText.setText("" + result.getFans_count());
				attCountText.setText("" + result.getFollows_count());
				int charm = result.getCharm();
				// Large charm values are shortened by integer division. For example, 25000 gives 2
				// and shows "2w", and 19999 shows "1w". Negative values show nothing.
				if (charm >= 10000) {
					charmText.setText(charm / 10000 + "w");
				} else if (charm >= 0) {
					charmText.setText("" + charm);
				} else {
					charmText.setText("");
				}
				// The introduction is replaced only when non-empty, so any text already shown
				// stays when the new one is empty.
				if (result != null
						&& !TextUtils.isEmpty(result.getIntroduction())) {
					introText.setText(result.getIntroduction());
				}

				if (result != null) {
					// A gender code outside the three cases leaves the title unchanged, which
					// after a pull-down is the cleared one.
					switch (result.getGender()) {
					//1男 0保密 -1女
					case -1:
						actionBar.setUserInfoCommonActionBarTitle(getResources().getDrawable(R.drawable.girl),  result.getLogin_name());	
						break;
					case 0:
						actionBar.setUserInfoCommonActionBarTitle(getResources().getDrawable(R.drawable.secret),  result.getLogin_name());	
						break;
					case 1:
						actionBar.setUserInfoCommonActionBarTitle(getResources().getDrawable(R.drawable.boy),  result.getLogin_name());	
						break;
					}
				}
				

				// For another member the wallet is hidden and the follow button gets white text,
				// with its label and colour chosen by relationship code. Any other code leaves the
				// button as it was.
				if (!isSelf) {
					walletLayout.setVisibility(View.GONE);
					funcButton.setTextColor(0xffffffff);
					switch (result.getRelationship()) {
					case 0:
						funcButton.setText("未关注");
						funcButton.setBackgroundColor(0xff349cde);
						break;
					case 1:
						funcButton.setText("彼此关注");
						funcButton.setBackgroundColor(0xff7f8080);
						break;
					case 2:
						funcButton.setText("已关注");
						funcButton.setBackgroundColor(0xff7f8080);
						break;
					case 3:
						funcButton.setText("被关注");
						funcButton.setBackgroundColor(0xff349cde);
						break;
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
		task.doGet(getContext());
	}
	
	

}
