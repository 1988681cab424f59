/*
 * A row view for one sign location, with an image, a name, an address and a check mark. setData
 * stores the bean, loads its image, fills both texts and hides the check mark, so a reused row
 * always starts unchecked. The child views come from initView, which must run before setData or
 * setChecked.
 */
package com.zallarel.tiantian.views.publishphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.beans.SignLocation;

public class SignLocationItemView extends RelativeLayout {

	private TextView nameText;
	private TextView addressText;
	private ImageView iconImage;
	private SignLocation data;
	private ImageView checkedIcon;

	public SignLocationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SignLocationItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_sign_location_item, this);
		iconImage = (ImageView) findViewById(R.id.iv_img);
		nameText = (TextView) findViewById(R.id.tv_name);
		addressText = (TextView) findViewById(R.id.tv_address);
		checkedIcon = (ImageView) findViewById(R.id.iv_checked);
	}

	public void setData(SignLocation data) {
		this.data = data;
		// Loads the bean's image URL with the "!150x150" suffix appended, using the shared no-show
		// options; the bean's own URL is not changed.
		ImageLoader.getInstance().displayImage(data.getImage_url() + "!150x150",
				iconImage,TTApplication.notShowImageOptions);
		nameText.setText(data.getName());
		addressText.setText(data.getAddress());
		setChecked(false);
	}

	public SignLocation getData() {
		return data;
	}

	/**
	 * A false value uses GONE rather than INVISIBLE, so the hidden check mark takes no space in
	 * the row.
	 */
	public void setChecked(boolean isShow) {
		if (isShow) {
			checkedIcon.setVisibility(View.VISIBLE);
		} else {
			checkedIcon.setVisibility(View.GONE);
		}
	}
}
