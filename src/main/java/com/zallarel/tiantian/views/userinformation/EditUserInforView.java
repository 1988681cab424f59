/*
 * Edits the user's profile: nickname, signature, gender, birthday, email, and a delivery area,
 * street, receiver and phone. setUserInfor fills the fields from a UserInfo. The action bar's save
 * button requires a nickname and a gender, posts the text fields with UserProfileUpdateRequest and
 * finishes the Activity on success. Gender and birthday are picked in dialogs built on each tap
 * and handled by the same onClick; confirming a birthday posts it at once in its own request. A
 * shared scroll listener keeps the day picker within the selected month's length.
 */
package com.zallarel.tiantian.views.userinformation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.ui.widget.NumberPicker;

import java.util.Calendar;

import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.BaseInfor;
import unnamed.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.http.beans.UserInfo;
import unnamed.UserProfileUpdateRequest;

public class EditUserInforView extends LinearLayout implements View.OnClickListener {

	private EditText phoneEdit;
	private EditText emailEdit;
	private EditText receiverEdit;
	private EditText streetEdit;
	private EditText areaEdit;
	private EditText usernameEdit;
	private EditText signatureEdit;
	private TextView genderText;
	private TextView birthdayText;
	private CommonActionBar actionBar;
	/**
	 * Both dialogs are created anew on each tap of their label. The confirm branches read the
	 * pickers assigned at that moment, so they can only run after the matching label has been
	 * tapped.
	 */
	private Dialog genderDialog;
	private Dialog birthdayDialog;
	private NumberPicker genderPicker;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;

	public EditUserInforView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public EditUserInforView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public EditUserInforView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_edit_userinfor,
				this);
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("个人信息");
		actionBar.setRightText("保存", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the save text blocks repeat taps while a request is pending. The
				// validation failures, success and error each enable it again.
				actionBar.setRigthTextIsClickable(false);
				String login_name = usernameEdit.getText().toString();
				String introduction = signatureEdit.getText().toString();
				// Gender is sent as the label's displayed text, not as a numeric code.
				String gender = genderText.getText().toString();
				String email = emailEdit.getText().toString();
				String receive_area = areaEdit.getText().toString();
				String receive_phone = phoneEdit.getText().toString();
				String receive_street = streetEdit.getText().toString();
				String receive_receiver = receiverEdit.getText().toString();
				if (TextUtils.isEmpty(login_name)) {
					actionBar.setRigthTextIsClickable(true);
					ToastUtils.showMessage(getContext(), "昵称不能为空");
				} else if (TextUtils.isEmpty(gender)) {
					actionBar.setRigthTextIsClickable(true);
					ToastUtils.showMessage(getContext(), "性别不能为空");
				} else {
					UserProfileUpdateRequest task = new UserProfileUpdateRequest(
							login_name, introduction, gender, email,
							receive_area, receive_phone, receive_street,
							receive_receiver);
					task.setBeanClass(BaseInfor.class);
					task.setCallBack(new IHttpResponseHandler<BaseInfor>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(int code, BaseInfor result) {
							// Finishing requires the context to be an Activity.
							actionBar.setRigthTextIsClickable(true);
							ToastUtils.showMessage(getContext(), "保存成功");
							((Activity) getContext()).finish();
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onError(int code, String json) {
							actionBar.setRigthTextIsClickable(true);
							// An error body containing "message" is parsed as BaseInfor and its
							// message is shown. If parsing throws, nothing is shown. Any other
							// body is shown as-is.
							if (json.contains("message")) {
								try {
									BaseInfor result = JSON.parseObject(
											json, BaseInfor.class);
									ToastUtils.showMessage(getContext(), ""
											+ result.getMessage());
								} catch (Exception e) {
								}
							} else {
								ToastUtils.showMessage(getContext(), ""
										+ json);
							}
						}
					});
					task.doPost(getContext());
				}
			}
		});
		actionBar.setCommonActionBarTextSizeMR();
		genderText = (TextView) findViewById(R.id.gender);
		genderText.setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.usename);
		signatureEdit = (EditText) findViewById(R.id.signature);
		birthdayText = (TextView) findViewById(R.id.birthday);
		emailEdit = (EditText) findViewById(R.id.emailaddr);
		areaEdit = (EditText) findViewById(R.id.zoneaddr);
		streetEdit = (EditText) findViewById(R.id.detailaddr);
		receiverEdit = (EditText) findViewById(R.id.contacts);
		phoneEdit = (EditText) findViewById(R.id.contactsnum);
		birthdayText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both labels and every dialog button, dispatched on view id.
		switch (v.getId()) {
		case R.id.gender:
			genderDialog = new Dialog(getContext(), R.style.PickerDialog);
			genderDialog.setContentView(R.layout.gender_dialog);
			genderDialog.findViewById(R.id.left).setOnClickListener(this);
			genderDialog.findViewById(R.id.right).setOnClickListener(this);
			genderDialog.findViewById(R.id.picker_dialog_gender)
					.setOnClickListener(this);
			// Picker indexes 0 to 2 follow the same male, female, secret order as getGenderText,
			// which turns the chosen index back into a label.
			String[] genders = {
					getContext().getString(R.string.user_gender_male),
					getContext().getString(R.string.user_gender_female),
					getContext().getString(R.string.user_gender_secret) };
			genderPicker = (NumberPicker) genderDialog
					.findViewById(R.id.gender_picker);
			genderPicker.setDisplayedValues(genders);
			genderPicker.setMaxValue(genders.length - 1);
			genderPicker.setMinValue(0);
			genderDialog.show();
			break;
		// Tapping this dialog area, like the left button, dismisses the dialog without changing
		// the label.
		case R.id.picker_dialog_gender:
			if (genderDialog != null) {
				genderDialog.dismiss();
			}
			break;
		case R.id.left:
			if (genderDialog != null) {
				genderDialog.dismiss();
			}
			break;
		case R.id.right:
			if (genderDialog != null) {
				genderDialog.dismiss();
			}
			int current = genderPicker.getValue();
			genderText.setText(getGenderText(current));
			break;
		case R.id.birthday:
			birthdayDialog = new Dialog(getContext(), R.style.PickerDialog);
			birthdayDialog.setContentView(R.layout.birthday_dialog);
			birthdayDialog.findViewById(R.id.birthdayleft).setOnClickListener(
					this);
			birthdayDialog.findViewById(R.id.birthdayright)
					.setOnClickListener(this);
			birthdayDialog.findViewById(R.id.picker_birthday_dialog)
					.setOnClickListener(this);

			// Years run from 1900 to the current year, start at 1980 and do not wrap. The month
			// starts at 1, so the initial day limit comes from month 1, which is 31.
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int day = getDayCountOfMonth(year, 1);
			yearPicker = (NumberPicker) birthdayDialog
					.findViewById(R.id.year_picker);
			yearPicker.setMaxValue(year);
			yearPicker.setMinValue(1900);
			yearPicker.setValue(1980);
			yearPicker.setWrapSelectorWheel(false);
			yearPicker.setOnScrollListener(scrollListener);

			monthPicker = (NumberPicker) birthdayDialog
					.findViewById(R.id.month_picker);
			monthPicker.setMaxValue(12);
			monthPicker.setMinValue(1);
			monthPicker.setValue(1);
			monthPicker.setOnScrollListener(scrollListener);

			dayPicker = (NumberPicker) birthdayDialog
					.findViewById(R.id.day_picker);
			dayPicker.setMaxValue(day);
			dayPicker.setMinValue(1);
			dayPicker.setValue(1);
			dayPicker.setOnScrollListener(scrollListener);

			birthdayDialog.show();
			break;
		case R.id.birthdayright:
			if (birthdayDialog != null) {
				birthdayDialog.dismiss();
			}
			// The values are joined without zero padding, so month 3 and day 7 appear as "-3-7",
			// not "-03-07". The birthday is posted immediately through its own request,
			// independent of the save button.
			int yearResult = yearPicker.getValue();
			int monthResult = monthPicker.getValue();
			int dayResult = dayPicker.getValue();
			birthdayText.setText(yearResult + "-" + monthResult + "-"
					+ dayResult);
			UserProfileUpdateRequest task = new UserProfileUpdateRequest(
					yearResult, monthResult, dayResult);
			task.doPost(getContext());
			break;
		case R.id.birthdayleft:
			if (birthdayDialog != null) {
				birthdayDialog.dismiss();
			}
			break;
		case R.id.picker_birthday_dialog:
			if (birthdayDialog != null) {
				birthdayDialog.dismiss();
			}
			break;
		}
	}

	/**
	 * Attached to all three pickers, so settling any of them re-checks the day range. The year
	 * matters only for month 2 in leap years.
	 */
	private NumberPicker.OnScrollListener scrollListener = new NumberPicker.OnScrollListener() {

		@Override
		public void onScrollStateChange(NumberPicker view, int scrollState) {
			// Scrolling has stopped: clamp the day to the selected month
			if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
				int year = yearPicker.getValue();
				int month = monthPicker.getValue();
				int day = dayPicker.getValue();
				// Example: day 31 with month 4 gives maxDay 30, so the day drops to 30 before the
				// bound shrinks. Moving back to month 5 raises the bound to 31 but keeps day 30.
				int maxDay = getDayCountOfMonth(year, month);
				if (day > maxDay) {
					dayPicker.setValue(maxDay);
				}
				dayPicker.setMaxValue(maxDay);
				dayPicker.invalidate();
			}
		}
	};

	/**
	 * Returns an empty string for any index outside 0 to 2.
	 */
	private String getGenderText(int value) {
		String result = "";
		if (value >= 3 || value < 0)
			return result;
		String[] genders = { getContext().getString(R.string.user_gender_male),
				getContext().getString(R.string.user_gender_female),
				getContext().getString(R.string.user_gender_secret) };
		result = genders[value];
		return result;
	}

	/**
	 * A null userInfo does nothing. An empty nickname clears its field, while empty optional
	 * fields keep whatever text the field already had. Gender codes -1, 0 and 1 map to fixed
	 * labels for female, secret and male; any other code leaves the label unchanged.
	 */
	public void setUserInfor(UserInfo userInfo) {
		if (userInfo != null) {
			if (TextUtils.isEmpty(userInfo.getLogin_name())) {
				usernameEdit.setText("");
			} else {
				usernameEdit.setText(userInfo.getLogin_name());
			}
			switch (userInfo.getGender()) {
			case -1:
				genderText.setText("女");
				break;
			case 0:
				genderText.setText("保密");
				break;
			case 1:
				genderText.setText("男");
				break;
			}
			if (!TextUtils.isEmpty(userInfo.getIntroduction())) {
				signatureEdit.setText(userInfo.getIntroduction());
			}
			if (!TextUtils.isEmpty(userInfo.getBorn())) {
				birthdayText.setText(userInfo.getBorn());
			}
			if (!TextUtils.isEmpty(userInfo.getEmail())) {
				emailEdit.setText(userInfo.getEmail());
			}
			if (!TextUtils.isEmpty(userInfo.getReceive_area())) {
				areaEdit.setText(userInfo.getReceive_area());
			}
			if (!TextUtils.isEmpty(userInfo.getReceive_receiver())) {
				receiverEdit.setText(userInfo.getReceive_receiver());
			}
			if (!TextUtils.isEmpty(userInfo.getReceive_street())) {
				streetEdit.setText(userInfo.getReceive_street());
			}
			if (!TextUtils.isEmpty(userInfo.getReceive_phone())) {
				phoneEdit.setText(userInfo.getReceive_phone());
			}
		}
	}

	/**
	 * month is 1-based and is shifted to Calendar's 0-based field. Setting the 1st and then
	 * rolling the day down by one wraps within the same month to its last day. For example, month
	 * 4 gives 30, and month 2 gives 29 in a leap year and 28 otherwise.
	 */
	public int getDayCountOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, 1);
		calendar.roll(Calendar.DAY_OF_MONTH, false);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
}
