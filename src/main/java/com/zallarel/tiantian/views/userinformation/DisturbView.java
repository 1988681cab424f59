/*
 * Shows four exclusive push-notification options as tappable rows with radios, and keeps them in
 * step with a stored "push_type" value and the server. On creation the radios reflect the saved
 * value, using 3 when none is saved. Tapping a row updates the field and the radios, sends the
 * choice with PushTypeRequest, saves it, then calls DoNotDisturbSetter. Pull-to-refresh instead
 * fetches the value with UserInfoRequest, saves it and re-checks the matching radio. The network
 * callbacks cast the context to Activity, so the view must be hosted in an Activity.
 */
package com.zallarel.tiantian.views.userinformation;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zallarel.tiantian.R;

import unnamed.DoNotDisturbSetter;
import unnamed.PushTypeRequest;
import com.zallarel.tiantian.http.beans.userinfor.PushPeriod;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.SharedPrefsHelper;
import com.zallarel.tiantian.http.beans.BaseInfor;
import unnamed.UserInfoRequest;

public class DisturbView extends LinearLayout implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Each row is routed through onClick by its id, so tapping anywhere on the row selects that
	 * option.
	 */
	private LinearLayout disturb_disabled_layout;
	private LinearLayout disturb_both_time_layout;
	private LinearLayout disturb_working_time_layout;
	private LinearLayout disturb_night_time_layout;
	/**
	 * The radios are driven only from code. setAllNotChecked clears all four before one is
	 * checked, so for values 0 to 3 exactly one stays checked.
	 */
	private RadioButton disabledRadio;
	private RadioButton bothTimeRadio;
	private RadioButton workingTimeRadio;
	private RadioButton nightTimeRadio;

	private SwipeRefreshLayout swipeRefreshLayout;

	public DisturbView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public DisturbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DisturbView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Inflates the layout into this view and assigns every child field that the click and network
	 * handlers later use. A stored value outside 0 to 3 matches no case, so the radios keep
	 * whatever state the layout gave them.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_disturb, this);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
		swipeRefreshLayout.setOnRefreshListener(this);

		disturb_disabled_layout = (LinearLayout) findViewById(R.id.disturb_disabled_layout);
		disturb_disabled_layout.setOnClickListener(this);

		disturb_both_time_layout = (LinearLayout) findViewById(R.id.disturb_both_time_layout);
		disturb_both_time_layout.setOnClickListener(this);

		disturb_working_time_layout = (LinearLayout) findViewById(R.id.disturb_working_time_layout);
		disturb_working_time_layout.setOnClickListener(this);

		disturb_night_time_layout = (LinearLayout) findViewById(R.id.disturb_night_time_layout);
		disturb_night_time_layout.setOnClickListener(this);

		disabledRadio = (RadioButton) findViewById(R.id.radio_disabled);
		bothTimeRadio = (RadioButton) findViewById(R.id.radio_both_time);
		workingTimeRadio = (RadioButton) findViewById(R.id.radio_working_time);
		nightTimeRadio = (RadioButton) findViewById(R.id.radio_night_time);
		push_type = SharedPrefsHelper.getInstance().getInt("push_type", 3);
		switch (push_type) {
		case 0:
			setAllNotChecked();
			disabledRadio.setChecked(true);
			disabledRadio.setSelected(true);
			break;
		case 1:
			setAllNotChecked();
			bothTimeRadio.setChecked(true);
			break;
		case 2:
			setAllNotChecked();
			workingTimeRadio.setChecked(true);
			break;
		case 3:
			setAllNotChecked();
			nightTimeRadio.setChecked(true);
			break;
		}
	}

	private void setAllNotChecked() {
		disabledRadio.setChecked(false);
		bothTimeRadio.setChecked(false);
		workingTimeRadio.setChecked(false);
		nightTimeRadio.setChecked(false);
	}

	/**
	 * Holds the last value chosen by a tap. The network callbacks do not read it; they use their
	 * own captured or returned value.
	 */
	private int push_type;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.disturb_disabled_layout:
			push_type = 0;
			setAllNotChecked();
			disabledRadio.setChecked(true);
			// The request is sent first, and the preference is written right after it without
			// waiting for the reply. setPushTime then runs with the same context.
			setPushPeriod(push_type);
			SharedPrefsHelper.getInstance().putInt("push_type", 0);
			setPushTime();
			break;
		case R.id.disturb_both_time_layout:
			push_type = 1;
			setAllNotChecked();
			bothTimeRadio.setChecked(true);
			setPushPeriod(push_type);
			SharedPrefsHelper.getInstance().putInt("push_type", 1);
			setPushTime();
			break;
		case R.id.disturb_working_time_layout:
			push_type = 2;
			setAllNotChecked();
			workingTimeRadio.setChecked(true);
			setPushPeriod(push_type);
			SharedPrefsHelper.getInstance().putInt("push_type", 2);
			setPushTime();
			break;
		case R.id.disturb_night_time_layout:
			push_type = 3;
			setAllNotChecked();
			nightTimeRadio.setChecked(true);
			setPushPeriod(push_type);
			SharedPrefsHelper.getInstance().putInt("push_type", 3);
			setPushTime();
			break;
		default:
			break;
		}
	}

	private void setPushTime() {
		DoNotDisturbSetter.applyDoNotDisturb(getContext());
	}

	/**
	 * The callbacks capture pushtype, so the radios re-checked on success match the value this
	 * request sent, even if another row was tapped meanwhile.
	 */
	private void setPushPeriod(final int pushtype) {
		PushTypeRequest task = new PushTypeRequest(pushtype);
		task.setBeanClass(BaseInfor.class);
		task.setCallBack(new IHttpResponseHandler<BaseInfor>() {

			@Override
			public void onSuccess(int code, BaseInfor result) {
				// This guard skips UI updates once the hosting Activity is finishing. A context
				// that is not an Activity would throw ClassCastException at this cast.
				if (!((Activity) getContext()).isFinishing()) {
					swipeRefreshLayout.setRefreshing(false);
					switch (pushtype) {
					case 0:
						setAllNotChecked();
						disabledRadio.setChecked(true);
						break;
					case 1:
						setAllNotChecked();
						bothTimeRadio.setChecked(true);
						break;
					case 2:
						setAllNotChecked();
						workingTimeRadio.setChecked(true);
						break;
					case 3:
						setAllNotChecked();
						nightTimeRadio.setChecked(true);
					default:
						break;
					}
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(int code, String error) {
				if (!((Activity) getContext()).isFinishing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		task.doPost(getContext());
	}

	@Override
	public void onRefresh() {
		swipeRefreshLayout.setRefreshing(true);
		getPushPeriod();
	}

	private void getPushPeriod() {
		UserInfoRequest task = new UserInfoRequest();
		task.setBeanClass(PushPeriod.class);
		task.setCallBack(new IHttpResponseHandler<PushPeriod>() {

			@Override
			public void onSuccess(int code, PushPeriod result) {
				if (!((Activity) getContext()).isFinishing()) {
					swipeRefreshLayout.setRefreshing(false);
					// A null body or null data leaves both the saved value and the radios
					// unchanged. Otherwise the server value overwrites the local preference before
					// the radios are updated.
					if (result != null && result.getData() != null) {
						SharedPrefsHelper.getInstance().putInt("push_type",
								result.getData().getPush_type());
						
						switch (result.getData().getPush_type()) {
						case 0:
							setAllNotChecked();
							disabledRadio.setChecked(true);
							break;
						case 1:
							setAllNotChecked();
							bothTimeRadio.setChecked(true);
							break;
						case 2:
							setAllNotChecked();
							workingTimeRadio.setChecked(true);
							break;
						case 3:
							setAllNotChecked();
							nightTimeRadio.setChecked(true);
						default:
							break;
						}
					}
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				if (!((Activity) getContext()).isFinishing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onError(int code, String error) {
				if (!((Activity) getContext()).isFinishing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		task.doPost(getContext());
	}
}
