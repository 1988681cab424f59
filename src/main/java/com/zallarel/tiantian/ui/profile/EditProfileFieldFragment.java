/*
 * Shows a screen for editing one field of a member's cached profile, picked by the integer
 * "profile_edit_type" argument. onCreate reads the arguments and takes the profile map from the
 * data cache. onCreateView uses that map to fill the title, the input text and its filter. onClick
 * checks the edited value against the field's rule and sends it through MembersService. When the
 * call succeeds, it writes the value back into the same map, pushes the map to the cache and pops
 * the screen.
 */
package com.zallarel.tiantian.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CachedData;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.utils.ViewUtil;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.TTInputFilter;
import com.zallarel.tiantian.ui.widget.WaitingDialog;

import java.util.Map;

import roboguice.fragment.RoboFragment;

/**
 * Handles both the back button and the save button; any click whose id is not the back button is
 * treated as save.
 */
public class EditProfileFieldFragment extends RoboFragment implements
		View.OnClickListener {

	private EditText mEdit;

	private Button mSaveButton;

	/**
	 * Values for the "profile_edit_type" argument; each one picks the map key, title and filter in
	 * onCreateView and the check and service call in onClick.
	 */
	public static final int EDIT_PROFILE_FIELD_NAME = 0;

	public static final int EDIT_PROFILE_FIELD_ABOUT = 1;

	public static final int EDIT_PROFILE_FIELD_PHONE = 2;

	public static final int EDIT_PROFILE_FIELD_EMAIL = 3;

	public static final int EDIT_PROFILE_FIELD_ZONE = 4;

	public static final int EDIT_PROFILE_FIELD_STREET = 5;

	public static final int EDIT_PROFILE_FIELD_CONNECT_NAME = 6;

	public static final int EDIT_PROFILE_FIELD_CONNECT_PHONE = 7;

	/**
	 * 编辑的类型
	 */
	private int mEditType = EDIT_PROFILE_FIELD_NAME;

	/**
	 * Comes from the "member_id" argument; it is used both to build the cache key read in onCreate
	 * and as the key passed when updating the cache.
	 */
	private String mMemberId;

	/**
	 * Profile map from the cache, read for the starting text and updated in place after each
	 * successful save; it is only assigned when the cache entry exists.
	 */
	private Map<String, Object> mMemberInfo;

	@Inject
	DataCacheService mDataCacheService;

	@Inject
	Me mMe;

	@Inject
	MembersService mMembersService;

	/**
	 * Shown before every service call and dismissed first thing in each callback, whether or not
	 * the call failed.
	 */
	private WaitingDialog mWaitingDialog;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.action_bar_button_back) {
			getActivity().onBackPressed();
		} else {
			// The same text feeds the validation, the unchanged check and the value stored in the
			// map, which is why it is final and captured by the callbacks.
			final String value = mEdit.getText().toString();
			switch (mEditType) {
			case EDIT_PROFILE_FIELD_NAME: {
				// An unchanged name just goes back without a service call; otherwise an empty name
				// and a one-character name (for example "a") get different toasts.
				if (value.equals(mMemberInfo.get("login_name"))) {
					getActivity().onBackPressed();
				} else if (value.length() == 0) {
					TTUtils.showToast(getActivity(),
							R.string.please_enter_a_name);
				} else if (value.length() < 2) {
					TTUtils.showToast(getActivity(),
							R.string.please_enter_a_valid_name);
				} else {
					mWaitingDialog.show();
					mMembersService.updateLoginName(value, new CompletionBlock<Map<String, Object>>() {

						@Override
						public void onCompleted(Map<String, Object> data,
								Exception error) {
							// On error the dialog closes and the screen stays open with the edited
							// text, so the user can try again.
							mWaitingDialog.dismiss();
							if (error == null) {
								mMemberInfo.put("login_name", value);
								// The name is also copied into the current login status, which no
								// other field updates.
								mMe.getStatus().setCurrentLoginMemberName(value);
								mDataCacheService.updateCachedData(mMemberId,
										mMemberInfo, true);
								getActivity().onBackPressed();
							}
						}
					});
				}
				break;
			}
			case EDIT_PROFILE_FIELD_ABOUT: {
				// The unchanged check compares the raw text, but the value sent and stored has
				// each newline replaced by a space, so "a\nb" is saved as "a b".
				if (value.equals(mMemberInfo.get("introduction"))) {
					getActivity().onBackPressed();
				} else {
					final String newIntroduction = value.replace('\n', ' ');
					mWaitingDialog.show();
					mMembersService.updateIntroduction(newIntroduction, new CompletionBlock<Map<String, Object>>() {

						@Override
						public void onCompleted(Map<String, Object> data,
								Exception error) {
							mWaitingDialog.dismiss();
							if (error == null) {
								mMemberInfo.put("introduction", newIntroduction);
								mDataCacheService.updateCachedData(mMemberId,
										mMemberInfo, true);
								getActivity().onBackPressed();
							}
						}
					});
				}
				break;
			}
			case EDIT_PROFILE_FIELD_PHONE: {
				// Empty text skips the pattern and is sent as a phone number. Non-empty text must
				// be 11 digits starting with 1 followed by 3, 5 or 8: "13812345678" passes and
				// "12812345678" gets the toast.
				if (value.length() > 0
						&& !value.matches("^[1][358]\\d{9}$")) {
					TTUtils.showToast(getActivity(),
							R.string.please_enter_valid_phone_no);
				} else if (value.equals(mMemberInfo.get("phone"))) {
					getActivity().onBackPressed();
				} else {
					mWaitingDialog.show();
					mMembersService.updatePhone(value, new CompletionBlock<Map<String, Object>>() {

						@Override
						public void onCompleted(Map<String, Object> data,
								Exception error) {
							mWaitingDialog.dismiss();
							if (error == null) {
								mMemberInfo.put("phone", value);
								mDataCacheService.updateCachedData(mMemberId,
										mMemberInfo, true);
								getActivity().onBackPressed();
							}
						}
					});
				}
				break;
			}
			case EDIT_PROFILE_FIELD_EMAIL: {
				if (value.length() > 0
						&& !value.matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$")) {
					new IgDialogBuilder(getActivity())
							.setMessage(R.string.please_enter_a_valid_email_address)
							.setNeutralButton(R.string.alert_dialog_ok, null)
							.create().show();
				} else if (value.equals(mMemberInfo.get("email"))) {
					getActivity().onBackPressed();
				} else {
					mWaitingDialog.show();
					mMembersService.updateEmail(value, new CompletionBlock<Map<String, Object>>() {

						@Override
						public void onCompleted(Map<String, Object> data,
								Exception error) {
							mWaitingDialog.dismiss();
							if (error == null) {
								mMemberInfo.put("email", value);
								mDataCacheService.updateCachedData(mMemberId,
										mMemberInfo, true);
								getActivity().onBackPressed();
							}
						}
					});
				}
				break;
			}
			case EDIT_PROFILE_FIELD_ZONE: {
				// Zone, street and contact name have no check and no unchanged comparison, so
				// saving always calls the service, even with the same or empty text.
				mWaitingDialog.show();
				mMembersService.updateReceiveArea(value, new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> data,
							Exception error) {
						mWaitingDialog.dismiss();
						if (error == null) {
							mMemberInfo.put("receive_area", value);
							mDataCacheService.updateCachedData(mMemberId,
									mMemberInfo, true);
							getActivity().onBackPressed();
						}
					}
				});
				break;
			}
			case EDIT_PROFILE_FIELD_STREET: {
				mWaitingDialog.show();
				mMembersService.updateReceiveStreet(value, new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> data,
							Exception error) {
						mWaitingDialog.dismiss();
						if (error == null) {
							mMemberInfo.put("receive_street", value);
							mDataCacheService.updateCachedData(mMemberId,
									mMemberInfo, true);
							getActivity().onBackPressed();
						}
					}
				});
				break;
			}
			case EDIT_PROFILE_FIELD_CONNECT_NAME: {
				mWaitingDialog.show();
				mMembersService.updateReceiveReceiver(value, new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> data,
							Exception error) {
						mWaitingDialog.dismiss();
						if (error == null) {
							mMemberInfo.put("receive_receiver", value);
							mDataCacheService.updateCachedData(mMemberId,
									mMemberInfo, true);
							getActivity().onBackPressed();
						}
					}
				});
				break;
			}
			case EDIT_PROFILE_FIELD_CONNECT_PHONE: {
				// Any 11 digits are accepted here, unlike the stricter pattern for the member's
				// own phone; empty text is also accepted.
				if (value.length() > 0 && !value.matches("^\\d{11}$")) {
					TTUtils.showToast(getActivity(), R.string.please_enter_valid_phone_no);
				} else if (value.equals(mMemberInfo.get("receive_phone"))) {
					getActivity().onBackPressed();
				} else {
					mWaitingDialog.show();
					mMembersService.updateReceivePhone(value, new CompletionBlock<Map<String, Object>>() {
	
						@Override
						public void onCompleted(Map<String, Object> data,
								Exception error) {
							mWaitingDialog.dismiss();
							if (error == null) {
								mMemberInfo.put("receive_phone", value);
								mDataCacheService.updateCachedData(mMemberId,
										mMemberInfo, true);
								getActivity().onBackPressed();
							}
						}
					});
				}
				break;
			}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold both keys; the edit type replaces the NAME default set on the
		// field.
		mEditType = getArguments().getInt("profile_edit_type");
		mMemberId = getArguments().getString("member_id");
		// The cache is read under "profile_" plus the member id, so the entry must already exist
		// for the map to be set.
		CachedData data = mDataCacheService.getCachedDataOfEntityId("profile_" + mMemberId);
		if (data != null)
			mMemberInfo = data.getData();
		mWaitingDialog = new WaitingDialog(getActivity(), R.string.please_waiting);
		// Touching outside cannot close the waiting dialog while a save is in progress.
		mWaitingDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means layout parameters on the layout's root element are
		// ignored.
		View rootView = inflater.inflate(R.layout.fragment_edit_profile_field,
				null);
		rootView.findViewById(R.id.action_bar_button_back).setOnClickListener(
				this);
		mSaveButton = (Button) rootView
				.findViewById(R.id.action_bar_button_next);
		mSaveButton.setText(R.string.user_edit_profile_save);
		mSaveButton.setOnClickListener(this);

		TextView title = (TextView) rootView
				.findViewById(R.id.action_bar_textview_title);

		mEdit = (EditText) rootView.findViewById(R.id.edit_profile_input);
		mEdit.requestFocus();
		int titleId = 0;
		String text = "";
		// One slot is filled by the switch below and later replaces any filters the layout set on
		// the input.
		InputFilter[] filters = { null };
		int textPosition = 0;

		Log.d("eidtprofile", "member info:" + mMemberInfo);
		switch (mEditType) {
		case EDIT_PROFILE_FIELD_NAME:
			titleId = R.string.user_edit_profile_name_title;
			// Concatenating "" turns a missing key into the text "null", which the check after the
			// switch clears.
			text = mMemberInfo.get("login_name") + "";
			filters[0] = new TTInputFilter(18);
			// Puts the cursor after the existing text.
			textPosition = text != null ? text.length() : 0;
			break;
		case EDIT_PROFILE_FIELD_PHONE:
			titleId = R.string.user_edit_profile_phone_title;
			text = mMemberInfo.get("phone") + "";
			filters[0] = new TTInputFilter(11);
			textPosition = text != null ? text.length() : 0;
			break;
		case EDIT_PROFILE_FIELD_ABOUT:
			titleId = R.string.user_edit_profile_about_title;
			text = mMemberInfo.get("introduction") + "";
			filters[0] = new TTInputFilter(240, true);
			textPosition = text != null ? text.length() : 0;
			break;
		case EDIT_PROFILE_FIELD_EMAIL:
			titleId = R.string.user_email;
			text = mMemberInfo.get("email") + "";
			filters[0] = new TTInputFilter(36);
			textPosition = text != null ? text.length() : 0;
			break;
		case EDIT_PROFILE_FIELD_ZONE:
			titleId = R.string.user_connect_zone;
			text = mMemberInfo.get("receive_area") + "";
			filters[0] = new TTInputFilter(100);
			textPosition = text != null ? text.length() : 0;
			break;
		case EDIT_PROFILE_FIELD_STREET:
			titleId = R.string.user_connect_addr;
			text = mMemberInfo.get("receive_street") + "";
			filters[0] = new TTInputFilter(100);
			textPosition = text != null ? text.length() : 0;
			break;
		case EDIT_PROFILE_FIELD_CONNECT_NAME:
			titleId = R.string.user_connect_name;
			text = mMemberInfo.get("receive_receiver") + "";
			filters[0] = new TTInputFilter(100);
			textPosition = text != null ? text.length() : 0;
			break;
		case EDIT_PROFILE_FIELD_CONNECT_PHONE:
			titleId = R.string.user_connect_phone;
			text = mMemberInfo.get("receive_phone") + "";
			filters[0] = new TTInputFilter(11);
			textPosition = text != null ? text.length() : 0;
			break;
		}

		title.setText(titleId);

		// Covers a missing or null map value: for example, a profile with no email gives "null"
		// here, and the input starts empty instead of showing that word.
		if (TextUtils.isEmpty(text + "") || (text + "").equals("null")) {
			mEdit.setText("");
		} else {
			mEdit.setText(text);
			mEdit.setSelection(textPosition);
		}

		// Filters are set after the text, so the starting value is not passed through them.
		mEdit.setFilters(filters);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		ViewUtil.hideKeyboard(getActivity(), mEdit);
		TTUtils.showTabs(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open so the focused input can be typed into right away.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
		// Tabs stay hidden while this screen is visible and come back in onPause.
		TTUtils.hideTabs(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
