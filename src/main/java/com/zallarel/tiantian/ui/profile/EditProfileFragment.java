/*
 * Shows a member's profile from a cached map and lets the owner edit it. onResume loads the cache
 * entry keyed "profile_" plus the member id into mMemberInfo, and updateViews renders that map
 * into the labels. Gender and birthday are chosen in picker dialogs built in onClick; the shared
 * confirm button sends the choice to MembersService and, on success, writes it back into
 * mMemberInfo and renders again. Tapping a text row opens EditProfileFieldFragment with a numeric
 * edit type. Avatar uploads start from the hosting activity's intent extras in onResume, and a
 * waiting dialog stays up until the success broadcast, whose receiver is registered in onResume
 * and unregistered in onPause.
 */
package com.zallarel.tiantian.ui.profile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CachedData;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.share.SharePhotoService;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.NumberPicker;
import com.zallarel.tiantian.ui.widget.WaitingDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import unnamed.BroadcastUtils;

public class EditProfileFragment extends RoboFragment implements View.OnClickListener {

	/**
	 * Values of mEditType, telling the shared confirm button which picker dialog is open.
	 */
	public static final int EDIT_PROFILE_FIELD_GENDER = 0;
	public static final int EDIT_PROFILE_FIELD_BIRTHDAY = 1;

	private static final String TAG = "EditProfileFragment";

	@Inject Me mMe;
	@Inject MembersService mMembersService;
	@Inject DataCacheService mDataCacheService;

	/**
	 * Local image path from the "avatar" argument or from changeAvatar; onResume shows it in place
	 * of the cached avatar URL.
	 */
	private String avatarPath = null;
	private IgImageView mAvatar;

	private TextView mName;
	private TextView mGender;
	private TextView mAbout;
	private TextView mLocation;
	private TextView mBirthday;
	private TextView mPhone;
	private TextView mEmail;
	private TextView mZoneAddr;
	private TextView mUserAddr;
	private TextView mConnectUser;
	private TextView mConnectPhone;

	private View mProfileNameLayout;
	private View mGenderLayout;
	private View mLocationLayout;
	private View mAboutLayout;
	private View mBirthdayLayout;
	private View mPhoneLayout;
	private View mEmailLayout;
	private View mZoneLayout;
	private View mAddrLayout;
	private View mConnectNameLayout;
	private View mConnectPhoneLayout;

	private Dialog mPickerDialog;
	private String mMemberId;

	private NumberPicker mGenderPicker;

	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mDayPicker;

	/**
	 * Stays null until onResume finds a cache entry, and updateViews does nothing while it is
	 * null.
	 */
	private Map<String, Object> mMemberInfo;
	private WaitingDialog mWaitingDialog;

	/**
	 * Set when a picker dialog opens. Both dialog layouts use the same button1 and button2 ids, so
	 * this is the only way the confirm handler knows whether to save gender or birthday.
	 */
	private int mEditType;

	/**
	 * Closes the upload dialog that changeAvatar or onResume opened, once the avatar-change
	 * success action is broadcast.
	 */
	private BroadcastReceiver mAvatarChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mWaitingDialog != null) {
				mWaitingDialog.dismiss();
			}
		}

	};

	/**
	 * Maps a gender picker index to the stored code: 0 (male) gives 1, 1 (female) gives -1, and
	 * anything else, including 2 (secret), gives 0. The order must match genderNames in onClick
	 * and the codes that updateViews reads.
	 */
	private int getGenderFromPickerWidget(int value) {
		switch (value) {
		case 0:
			return 1;
		case 1:
			return -1;
		default:
			return 0;
		}
	}

	/**
	 * One listener for the year, month and day pickers. When scrolling stops, it recomputes the
	 * month length so the day never exceeds it. For example, with a day count of 28 and day 31
	 * selected, the day is set to 28 and the maximum becomes 28. Moving to a longer month raises
	 * the maximum again.
	 */
	private NumberPicker.OnScrollListener mPickerOnScrollListener = new NumberPicker.OnScrollListener() {

		@Override
		public void onScrollStateChange(NumberPicker view, int scrollState) {
			if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
				int year = mYearPicker.getValue();
				int month = mMonthPicker.getValue();
				int day = mDayPicker.getValue();

				int dayCount = TTUtils.getDayCountOfMonth(year, month);

				if (day > dayCount)
					mDayPicker.setValue(dayCount);

				mDayPicker.setMaxValue(dayCount);
				mDayPicker.invalidate();
			}
		}

	};

	/**
	 * The edit type picks the field: 0 name, 1 about, 2 phone, 3 email, 4 zone, 5 address, 6
	 * contact name, 7 contact phone. The new fragment replaces the tab content and goes on the
	 * back stack, so Back returns here and onResume re-reads the cache.
	 */
	private void startEditProfileFieldFragment(int editType) {
		Bundle bundle = new Bundle();
		bundle.putInt("profile_edit_type", editType);
		bundle.putString("member_id", mMemberId);

		EditProfileFieldFragment fragment = new EditProfileFieldFragment();
		fragment.setArguments(bundle);

		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();

		transaction.replace(android.R.id.tabcontent, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Values are joined with "" so a missing key shows the text "null". Email and birthday check
	 * for that text and show nothing instead.
	 */
	private void updateViews() {
		if (mMemberInfo == null) {
			return;
		}

		mName.setText(mMemberInfo.get("login_name") + "");
		mAvatar.setUrl(mMemberInfo.get("avatar") + "");

		mAbout.setText(mMemberInfo.get("introduction") + "");
		if (TextUtils.isEmpty(mMemberInfo.get("email")+"")||(mMemberInfo.get("email")+"").equals("null")) {
			mEmail.setText("");
		}else {
			mEmail.setText(mMemberInfo.get("email") + "");	
		}
		mPhone.setText(mMemberInfo.get("phone") + "");
		
		if (!TextUtils.isEmpty(mMemberInfo.get("born")+"")&&!(mMemberInfo.get("born")+"").equals("null")) {
			mBirthday.setText(mMemberInfo.get("born") + "");
		}else {
			mBirthday.setText("");
		}

		mZoneAddr.setText(mMemberInfo.get("receive_area") + "");
		mUserAddr.setText(mMemberInfo.get("receive_street") + "");
		mConnectUser.setText(mMemberInfo.get("receive_receiver") + "");
		mConnectPhone.setText(mMemberInfo.get("receive_phone") + "");

		// Requires "gender" to hold an Integer. Codes other than 1, -1 and 0 leave the label
		// unchanged.
		int gender = (Integer) mMemberInfo.get("gender");
		if (gender == 1) {
			mGender.setText(getActivity().getString(R.string.user_gender_male));
		} else if (gender == -1) {
			mGender.setText(getActivity().getString(R.string.user_gender_female));
		} else if (gender == 0) {
			mGender.setText(getActivity().getString(
					R.string.user_gender_secret));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().finish();
			break;
		// Cancel button: closes the dialog and saves nothing.
		case R.id.button1:
			if (mPickerDialog != null) {
				mPickerDialog.dismiss();
			}
			break;
		// Confirm button. Dismissing first also runs the dismiss listener, which turns news
		// notifications back on.
		case R.id.button2:
			if (mPickerDialog != null) {
				mPickerDialog.dismiss();
			}

			if (mEditType == EDIT_PROFILE_FIELD_GENDER) {
				final int gender = getGenderFromPickerWidget(mGenderPicker
						.getValue());

				mMembersService.updateGender(gender,
						new CompletionBlock<Map<String, Object>>() {
							@Override
							public void onCompleted(
									Map<String, Object> result, Exception e) {
								if (e == null) {
									// The cached map and the label change only when the server
									// call reports no exception.
									mMemberInfo.put("gender", gender);
									updateViews();
								}
							}
						});
			} else if (mEditType == EDIT_PROFILE_FIELD_BIRTHDAY) {

				final int year = mYearPicker.getValue();
				final int month = mMonthPicker.getValue();
				final int day = mDayPicker.getValue();

				// Not zero-padded. Year 1985, month 3, day 7 gives "1985-3-7", which is the same
				// dash form the birthday dialog splits when it opens.
				final String birthday = year + "-" + month + "-" + day;

				mMembersService.updateBirthday(year, month, day,
						new CompletionBlock<Map<String, Object>>() {
							@Override
							public void onCompleted(
									Map<String, Object> result, Exception e) {
								if (e == null) {
									mMemberInfo.put("born", birthday);
									updateViews();
								}
							}
						});

				// The label shows the new date at once, without waiting for the callback.
				mBirthday.setText(birthday);
			}

			break;
		case R.id.edit_profile_name_layout:
			startEditProfileFieldFragment(0);
			break;
		case R.id.edit_profile_gender_layout:

			mEditType = EDIT_PROFILE_FIELD_GENDER;


			// A new dialog is built on each tap. This fragment handles its buttons, so the clicks
			// come back through onClick.
			mPickerDialog = new Dialog(getActivity(), R.style.PickerDialog);
			mPickerDialog.setContentView(R.layout.gender_dialog);
			mPickerDialog.findViewById(R.id.button1).setOnClickListener(this);
			mPickerDialog.findViewById(R.id.button2).setOnClickListener(this);
			mPickerDialog.findViewById(R.id.picker_dialog_blank).setOnClickListener(
					this);

			// The order here is the index order that getGenderFromPickerWidget decodes.
			String[] genderNames = new String[] {
					getActivity().getString(R.string.user_gender_male),
					getActivity().getString(R.string.user_gender_female),
					getActivity().getString(R.string.user_gender_secret) };

			mGenderPicker = (NumberPicker) mPickerDialog
					.findViewById(R.id.gender_picker);

			mGenderPicker.setDisplayedValues(genderNames);
			mGenderPicker.setMaxValue(genderNames.length - 1);
			mGenderPicker.setMinValue(0);

			mPickerDialog.show();

			// News notifications are off while the picker is showing; the dismiss listener turns
			// them back on.
			TTUtils.setNewsNotificationStatus(getActivity(), false);

			mPickerDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							TTUtils.setNewsNotificationStatus(getActivity(),
									true);
						}
					});
			break;
		case R.id.row_profile_header_imageview:
			TTUtils.startChangeAvatar(this);
			break;

		case R.id.edit_profile_about_layout:
			startEditProfileFieldFragment(1);
			break;
		case R.id.edit_profile_birthday_layout:

			mEditType = EDIT_PROFILE_FIELD_BIRTHDAY;

			mPickerDialog = new Dialog(getActivity(), R.style.PickerDialog);
			mPickerDialog.setContentView(R.layout.birthday_dialog);
			mPickerDialog.findViewById(R.id.button1).setOnClickListener(this);
			mPickerDialog.findViewById(R.id.button2).setOnClickListener(this);
			mPickerDialog.findViewById(R.id.picker_dialog_blank)
					.setOnClickListener(this);

			// The current year is the upper bound of the year picker.
			Calendar calendar = Calendar.getInstance();
			int currentYear = calendar.get(Calendar.YEAR);

			String randomYear = "";
			String randomMonth = "";
			String randomDay = "";

			// A missing "born" key gives the text "null". Splitting that yields one part, so
			// parts[1] throws and the catch clears year and month. Day is still empty at that
			// point, so the pickers fall back to 1985-1-1.
			String bornString = mMemberInfo.get("born") + "";
			if (!TextUtils.isEmpty(bornString)) {

				String[] parts = null;

				try {
					parts = bornString.split("-");

					randomYear = parts[0] + "";
					randomMonth = parts[1] + "";
					randomDay = parts[2] + "";

					mBirthday.setText(randomYear + "-" + randomMonth + "-"
							+ randomDay);
				} catch (Exception e) {
					randomYear = "";
					randomMonth = "";
				}
			}

			mYearPicker = (NumberPicker) mPickerDialog
					.findViewById(R.id.year_picker);
			// Years run from 1900 to the current year, with 1985 preselected when no birthday is
			// known.
			mYearPicker.setMaxValue(currentYear);
			mYearPicker.setMinValue(1900);

			if (!TextUtils.isEmpty(randomYear)) {
				mYearPicker.setValue(Integer.parseInt(randomYear));
			} else {
				mYearPicker.setValue(1985);
			}

			// Wrapping is turned off so scrolling stops at 1900 and at the current year.
			mYearPicker.setWrapSelectorWheel(false);
			mYearPicker.setOnScrollListener(mPickerOnScrollListener);

			mMonthPicker = (NumberPicker) mPickerDialog
					.findViewById(R.id.month_picker);
			mMonthPicker.setMaxValue(12);
			mMonthPicker.setMinValue(1);

			if (!TextUtils.isEmpty(randomMonth)) {
				mMonthPicker.setValue(Integer.parseInt(randomMonth));
			} else {
				mMonthPicker.setValue(1);
			}

			mMonthPicker.setOnScrollListener(mPickerOnScrollListener);

			mDayPicker = (NumberPicker) mPickerDialog
					.findViewById(R.id.day_picker);
			// The day range is computed from the year and month already set, before the day value
			// is applied.
			mDayPicker.setMaxValue(TTUtils.getDayCountOfMonth(
					mYearPicker.getValue(), mMonthPicker.getValue()));
			mDayPicker.setMinValue(1);

			if (!TextUtils.isEmpty(randomDay)) {
				mDayPicker.setValue(Integer.parseInt(randomDay));
			} else {
				mDayPicker.setValue(1);
			}

			mDayPicker.setOnScrollListener(mPickerOnScrollListener);

			mPickerDialog.show();

			TTUtils.setNewsNotificationStatus(getActivity(), false);

			mPickerDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							TTUtils.setNewsNotificationStatus(getActivity(),
									true);
						}
					});
			break;
		case R.id.edit_profile_phone_layout:
			startEditProfileFieldFragment(2);
			break;
		case R.id.edit_profile_email_layout:
			startEditProfileFieldFragment(3);
			break;
		case R.id.edit_profile_zone_layout:
			startEditProfileFieldFragment(4);
			break;
		case R.id.edit_profile_addr_layout:
			startEditProfileFieldFragment(5);
			break;
		case R.id.edit_profile_connect_name_layout:
			startEditProfileFieldFragment(6);
			break;
		case R.id.edit_profile_connect_phone_layout:
			startEditProfileFieldFragment(7);
			break;
		}
	}

	/**
	 * The member id is needed for the cache key and for the isMe check. The optional "avatar"
	 * argument seeds avatarPath.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMemberId = getArguments().getString("member_id");

		if(getArguments().containsKey("avatar")){
			avatarPath = getArguments().getString("avatar");
		}

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;

		view = inflater.inflate(R.layout.fragment_edit_profile, null);

		// The shared action bar is reused here without its refresh button.
		view.findViewById(R.id.action_bar_button_refresh).setVisibility(
				View.GONE);
		view.findViewById(R.id.action_bar_button_back)
				.setOnClickListener(this);
		((TextView) view.findViewById(R.id.action_bar_textview_title))
				.setText(R.string.user_profile);

		mName = (TextView) view.findViewById(R.id.edit_profile_name);
		mGender = (TextView) view.findViewById(R.id.edit_profile_gender);
		mAvatar = (IgImageView) view
				.findViewById(R.id.row_profile_header_imageview);
		mAvatar.setOnClickListener(this);

		mAbout = (TextView) view.findViewById(R.id.edit_profile_about);
		mLocation = (TextView) view.findViewById(R.id.edit_profile_location);
		mBirthday = (TextView) view.findViewById(R.id.edit_profile_birthday);
		mPhone = (TextView) view.findViewById(R.id.edit_profile_phone);
		mEmail = (TextView) view.findViewById(R.id.edit_profile_email);

		mZoneAddr = (TextView) view.findViewById(R.id.edit_profile_zone);
		mUserAddr = (TextView) view.findViewById(R.id.edit_profile_addr);
		mConnectUser = (TextView) view
				.findViewById(R.id.edit_profile_connect_name);
		mConnectPhone = (TextView) view
				.findViewById(R.id.edit_profile_connect_phone);

		mProfileNameLayout = view.findViewById(R.id.edit_profile_name_layout);
		mProfileNameLayout.setOnClickListener(this);

		mGenderLayout = view.findViewById(R.id.edit_profile_gender_layout);
		mGenderLayout.setOnClickListener(this);

		mLocationLayout = view.findViewById(R.id.edit_profile_location_layout);
		mLocationLayout.setOnClickListener(this);

		mAboutLayout = view.findViewById(R.id.edit_profile_about_layout);
		mAboutLayout.setOnClickListener(this);

		mBirthdayLayout = view.findViewById(R.id.edit_profile_birthday_layout);
		mBirthdayLayout.setOnClickListener(this);

		mPhoneLayout = view.findViewById(R.id.edit_profile_phone_layout);
		mPhoneLayout.setOnClickListener(this);

		mEmailLayout = view.findViewById(R.id.edit_profile_email_layout);
		mEmailLayout.setOnClickListener(this);

		mZoneLayout = view.findViewById(R.id.edit_profile_zone_layout);
		mZoneLayout.setOnClickListener(this);

		mAddrLayout = view.findViewById(R.id.edit_profile_addr_layout);
		mAddrLayout.setOnClickListener(this);

		mConnectPhoneLayout = view
				.findViewById(R.id.edit_profile_connect_phone_layout);
		mConnectPhoneLayout.setOnClickListener(this);

		mConnectNameLayout = view
				.findViewById(R.id.edit_profile_connect_name_layout);
		mConnectNameLayout.setOnClickListener(this);

		// On someone else's profile, the editable rows stop responding and the private sections
		// are hidden. The location and phone rows keep their listeners.
		if (!mMe.isMe(mMemberId)) {
			mProfileNameLayout.setClickable(false);
			mGenderLayout.setClickable(false);
			mAvatar.setClickable(false);
			mAboutLayout.setClickable(false);

			mBirthdayLayout.setVisibility(View.GONE);
			mEmailLayout.setVisibility(View.GONE);
			mZoneLayout.setVisibility(View.GONE);
			mAddrLayout.setVisibility(View.GONE);
			mConnectNameLayout.setVisibility(View.GONE);
			mConnectPhoneLayout.setVisibility(View.GONE);

			view.findViewById(R.id.contact).setVisibility(View.GONE);
			view.findViewById(R.id.private_info).setVisibility(View.GONE);
			view.findViewById(R.id.edit_tv).setVisibility(View.GONE);
		}

		// On first creation mMemberInfo is still null, so nothing renders here; onResume renders
		// once the cache is read.
		updateViews();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Pairs with the registration done in every onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mAvatarChangeReceiver);
	}
	

	/**
	 * A path with no file leaves the current avatar image unchanged.
	 */
	private void setAvatarFile(String path){
		File imgFile = new  File(path);
		if(imgFile.exists()){
		    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		    mAvatar.setImageBitmap(myBitmap);

		}
	}
	
	/**
	 * Shows the chosen file as a preview, then asks SharePhotoService (command 3) to upload it. It
	 * also shows a waiting dialog that only the success broadcast closes.
	 */
	private void changeAvatar(String path){
		Log.d("profile", "changeAvatar");
		if (mAvatar != null) {
			Log.d("profile", "mHolder not null:"+path);
			
			setAvatarFile(path);

		}

		Intent intent = new Intent(getActivity(), SharePhotoService.class);
		intent.putExtra("avatar_path", path);
		avatarPath = path;
		Log.d("profile", "set avatar path:"+avatarPath);
		intent.putExtra("command", 3);
		getActivity().startService(intent);
		// Removing the extra stops the next onResume from uploading the same image again.
		getActivity().getIntent().removeExtra("image-path");



		mWaitingDialog = new WaitingDialog(getActivity(),
				R.string.uploading_avatar);
		mWaitingDialog.setCanceledOnTouchOutside(false);
		mWaitingDialog.show();
	}
	
	@Override
    public void onResume() {
		// mMemberInfo is reloaded from the cache on every resume, so coming back from a field
		// editor re-reads the stored profile.
		Log.d("profile", "onResume 2:");
        super.onResume();
		CachedData cachedData = mDataCacheService
				.getCachedDataOfEntityId("profile_" + mMemberId);
		
		if (cachedData != null) {
			Log.d(TAG, "onResume 2 localCachedData not null:");
			mMemberInfo = cachedData.getData();
			updateViews();
			// A local avatar path takes the place of the avatar URL that updateViews just set.
			if(avatarPath!=null){
				Log.d(TAG, "onResume 2: set avatar");
				mAvatar.setUrl(avatarPath);
			}
		}
		Log.d("profile", "memberinfo:"+mMemberInfo);
		
		if (getActivity().getIntent() != null
				&& getActivity().getIntent().getExtras() != null) {
			Bundle extras = getActivity().getIntent().getExtras();
			Log.d("profile", "extras:"+extras);
			// Defaults to 0, so an image path without requestCode 4 does not trigger an upload.
			int code = 0;

			if (getActivity().getIntent().getExtras().containsKey("requestCode"))
				code = getActivity().getIntent().getExtras()
						.getInt("requestCode");

			Log.d("profile", "code is :"+code);


			if (getActivity().getIntent().getExtras().containsKey("image-path")&&code==4) {

				String path = getActivity().getIntent().getStringExtra(
						"image-path");
				Log.d("profile", "got avatar:"+path);

				changeAvatar(path);
			
			}

		}

		// Registered before the second upload path below shows its dialog, so a success broadcast
		// can close it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zallarel.tiantian.AVATAR_CHANGE_SUCCESS");
		BroadcastUtils.registerOwnReceiver(getActivity(), mAvatarChangeReceiver, filter);
		
	

		// Second upload trigger: an "avatar_path" extra starts the upload directly. The extra is
		// removed afterward so the upload runs once.
		if (getActivity().getIntent().getExtras() != null
				&& getActivity().getIntent().getExtras().containsKey("avatar_path")) {

			// This local variable hides the avatarPath field, which is not updated here.
			String avatarPath = getActivity().getIntent().getStringExtra(
					"avatar_path");

			 mAvatar.setUrl(avatarPath);
			mWaitingDialog = new WaitingDialog(getActivity(),
					R.string.uploading_avatar);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.show();

			Intent intent = new Intent(getActivity(), SharePhotoService.class);
			intent.putExtra("avatar_path", avatarPath);
			intent.putExtra("command", 3);
			getActivity().startService(intent);
			getActivity().getIntent().removeExtra("avatar_path");
		}
    }
}
