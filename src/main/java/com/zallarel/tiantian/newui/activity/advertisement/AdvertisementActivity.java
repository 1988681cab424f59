/*
 * Shows the full-screen ad passed under the "full" extra. It loads the background and button
 * images, places the button by fractional screen offsets and runs a one-second countdown label.
 * The CountDownTimer updates the label on each tick and closes the screen when it ends. Tapping
 * the label closes the screen at once; tapping the button opens the link and then closes it.
 * onDestroy cancels the timer.
 */
package com.zallarel.tiantian.newui.activity.advertisement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;

import java.util.List;

import com.zallarel.tiantian.http.beans.advertisement.AdvertisementFull;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementLink;

/**
 * 全屏广告: shows the "full" extra's background with its button for its duration (5 s at least,
 * as the banners), counting down; the button opens the ad's link like BannerView, the countdown
 * skips.
 */
public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {
	private AdvertisementFull fullInfo;
	private TextView countDownView;
	private AdTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		// The extra must be present, because fullInfo is dereferenced below without a null check.
		fullInfo = (AdvertisementFull) getIntent().getSerializableExtra("full");
		ImageView backgroundImage = (ImageView) findViewById(R.id.add_background_image);
		ImageView buttonImage = (ImageView) findViewById(R.id.add_button_image);
		countDownView = (TextView) findViewById(R.id.overtime);
		countDownView.setOnClickListener(this);
		buttonImage.setOnClickListener(this);
		// Appending "" turns a null URL into the text "null" instead of passing null to the
		// loader.
		ImageLoader.getInstance().displayImage(fullInfo.getImg_bg() + "", backgroundImage);
		ImageLoader.getInstance().displayImage(fullInfo.getImg_btn() + "", buttonImage);
		// btn_position holds the button's left and top as fractions of the screen.
		List<Double> position = fullInfo.getBtn_position();
		if (position != null && position.size() == 2) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// The cast assumes the button's parent gives it margin-aware layout params; any other
			// params class throws ClassCastException.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) buttonImage.getLayoutParams();
			// Example: position [0.5, 0.8] on a 1080x1920 screen gives margins of 540 and 1536
			// pixels; the int cast truncates toward zero.
			lp.leftMargin = (int) (position.get(0) * dm.widthPixels);
			lp.topMargin = (int) (position.get(1) * dm.heightPixels);
			buttonImage.setLayoutParams(lp);
		}
		// Durations below 5 seconds become 5. For example, duration 3 gives a 5000 ms timer
		// ticking every 1000 ms, while duration 8 gives 8000 ms.
		timer = new AdTimer(Math.max(fullInfo.getDuration(), 5) * 1000, 1000);
		timer.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_button_image:
			openLink(fullInfo.getLink());
			// finish runs after openLink, so the ad closes whether or not a target screen was
			// started.
			finish();
			break;
		case R.id.overtime:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Link types as in BannerView: 1 activity, 2 photo, 3 member, 4 web page.
	 */
	private void openLink(AdvertisementLink link) {
		// With no link or an empty value, the button only closes the ad.
		if (link == null || TextUtils.isEmpty(link.getValue())) {
			return;
		}
		Intent intent = null;
		switch (link.getType()) {
		case 1:
			intent = new Intent(mContext, ActivityDetailActivity.class);
			// Extra keys are matched by exact string, so the spelling here must match the one the
			// receiving screen reads.
			intent.putExtra("acitivity_id", link.getValue() + "");
			intent.putExtra("acitivity_titile", link.getName() + "");
			break;
		case 2:
			intent = new Intent(mContext, OnePhotoDetailActivity.class);
			intent.putExtra("share_id", link.getValue() + "");
			// The photo screen's title comes from the ad's own name, not from the link's name.
			intent.putExtra("title", fullInfo.getName() + "");
			break;
		case 3:
			intent = new Intent(mContext, UserInfoActivity.class);
			intent.putExtra("member_id", link.getValue());
			break;
		case 4:
			String webUrl = link.getValue().startsWith("http") ? link.getValue() : "http://" + link.getValue();
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
			break;
		default:
			break;
		}
		// Any type other than 1 to 4 leaves intent null, so nothing starts.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending callbacks, so onFinish cannot call finish or touch the label
		// after destruction.
		timer.cancel();
		super.onDestroy();
	}

	class AdTimer extends CountDownTimer {

		public AdTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the seconds: 4999 ms left shows as "4s".
			countDownView.setText(millisUntilFinished / 1000 + "s 跳过");
		}

		@Override
		public void onFinish() {
			// When the countdown runs out, the ad closes without opening its link.
			finish();
		}
	}
}
