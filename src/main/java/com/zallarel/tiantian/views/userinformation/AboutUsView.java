/*
 * Shows an about screen with the app's version name read from PackageManager. On creation the
 * first image scales up and the third fades in. Each tap anywhere on the layout toggles the third
 * image and swaps the first image's picture, replaying the animations.
 */
package com.zallarel.tiantian.views.userinformation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;

public class AboutUsView extends LinearLayout {
	private ImageView firstImage, thirdImage;
	private TextView versionText;
	private LinearLayout allLayout;
	/**
	 * Holds the label shown under the images. getVersion writes it only when the package lookup
	 * succeeds, so after a failure it stays "".
	 */
	private String version = "";

	public AboutUsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public AboutUsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AboutUsView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_about_us, this);
		versionText = (TextView) findViewById(R.id.versioncode);
		allLayout = (LinearLayout) findViewById(R.id.alllayout);
		firstImage = (ImageView) findViewById(R.id.about_first);
		thirdImage = (ImageView) findViewById(R.id.about_third);
		allLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The third image's visibility serves as the toggle state. If it is visible, the
				// first image shows appidx and the third is hidden; otherwise it shows the other
				// picture, and the third reappears with a fade-in.
				if (thirdImage.getVisibility() == View.VISIBLE) {
					firstImage.setImageResource(R.drawable.appidx);
					scaleUp(firstImage);
					thirdImage.setVisibility(View.GONE);
				} else {
					firstImage.setImageResource(R.drawable.do_what_you_want);
					scaleUp(firstImage);
					thirdImage.setVisibility(View.VISIBLE);
					fadeIn(thirdImage);
				}
			}
		});
		fadeIn(thirdImage);
		scaleUp(firstImage);
		// The return value is ignored and the label is set from the field. If the lookup fails,
		// the field stays "" and the screen shows an empty label rather than the fallback string.
		getVersion();
		versionText.setText(version);
	}

	private void fadeIn(ImageView image) {
		// Opacity goes from 0.1 to 1.0 over 3500 ms, so the image is faintly visible from the
		// first frame.
		AlphaAnimation mBigAnimation = new AlphaAnimation(0.1f, 1.0f);
		mBigAnimation.setDuration(3500);
		image.startAnimation(mBigAnimation);
	}

	private void scaleUp(ImageView image) {
		Animation mBigAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.scalebig);
		// This replaces whatever duration the scalebig resource defines, so both animations last
		// 3500 ms.
		mBigAnimation.setDuration(3500);
		image.startAnimation(mBigAnimation);
	}

	public String getVersion() {
		try {

			PackageManager manager = getContext().getPackageManager();
			// Looks up this app's own package with no extra flags. The version name is prefixed
			// with a Chinese label before being stored and returned.
			PackageInfo info = manager.getPackageInfo(getContext()
					.getPackageName(), 0);
			version = "当前版本:" + info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "当前版本：0.0";
		}
	}
}
