/*
 * Lets the user pick a reason for reporting a shared photo. Each reason button sends one post
 * carrying the share id read at creation, then closes the screen. Cancel closes the screen without
 * sending anything.
 */
package com.zallarel.tiantian.newui.activity.inform;

import android.os.Bundle;
import android.view.View;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.task.inform.PicInformTask;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.utils.ToastUtil;

/**
 * 举报图片: four reasons for the photo in the "share_id" extra, sent as informant_type "1" to "4".
 */
public class PicInformActivity extends BaseActivity implements View.OnClickListener {
	private String shareId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_inform);
		shareId = getIntent().getStringExtra("share_id");
		findViewById(R.id.picinform1).setOnClickListener(this);
		findViewById(R.id.picinform2).setOnClickListener(this);
		findViewById(R.id.picinform3).setOnClickListener(this);
		findViewById(R.id.picinform4).setOnClickListener(this);
		findViewById(R.id.picinformcancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for the cancel button or any other view, and that null is what keeps the post
		// from being sent.
		String type = null;
		switch (v.getId()) {
		case R.id.picinform1:
			type = "1";
			break;
		case R.id.picinform2:
			type = "2";
			break;
		case R.id.picinform3:
			type = "3";
			break;
		case R.id.picinform4:
			type = "4";
			break;
		default:
			break;
		}
		// Cancel only closes the screen; a reason is sent and thanked for at once.
		if (type != null) {
			new PicInformTask(shareId, type).doPost(mContext);
			ToastUtil.showMessage(mContext, "非常感谢,我们将尽快处理");
		}
		// Runs on every click, so the screen closes whether or not a report went out.
		finish();
	}
}
