/*
 * Shows one activity as a list row: its title, a status label, an award badge, a check mark, and
 * either one wide banner or a row of three thumbnails. setData fills every part from an
 * ActivityInfo and keeps that object, so getData and getActivityId return what was last set. The
 * checked state is not stored in a field; it is the visibility of the check-mark view, so
 * setChecked and getChecked always agree.
 */
package com.zallarel.tiantian.views.publishphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;

import java.util.List;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.beans.PhotoInfo;

public class ActivityItemView extends LinearLayout{

	private ImageView awardView;
	private TextView nameView;
	private TextView usingView;
	private ImageView photoView;
	private LinearLayout photosLayout;

	private ImageView photo1View;
	private ImageView photo2View;
	private ImageView photo3View;

	private ImageView checkedView;

	private String activityId;
	private ActivityInfo data;
	
    /**
     * Local fallback images for thumbnail slots that have no share to show; the code here reads
     * only indexes 0, 1 and 3.
     */
    private int[] bannerIds = {R.drawable.banner1, R.drawable.banner2, R.drawable.banner3, R.drawable.banner4, R.drawable.banner5, R.drawable.banner6};

	public ActivityItemView(Context context) {
		super(context);
		initViews();
	}

	public ActivityItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_activity_item,
				this);
		
		nameView = (TextView) findViewById(R.id.tv_name);
		awardView = (ImageView) findViewById(R.id.iv_award);
		usingView = (TextView) findViewById(R.id.tv_using);
		photoView = (ImageView) findViewById(R.id.tv_photo);
		photosLayout = (LinearLayout) findViewById(R.id.ll_photos);
		photo1View = (ImageView) findViewById(R.id.iv_photo1);
		photo2View = (ImageView) findViewById(R.id.iv_photo2);
		photo3View = (ImageView) findViewById(R.id.iv_photo3);
		checkedView = (ImageView) findViewById(R.id.tv_checked);
	}

	public void setData(ActivityInfo data) {
		this.data = data;
		// The id is copied out of data, so setActivityId can later change it without touching the
		// stored ActivityInfo.
		this.activityId = data.getId();
		nameView.setText(data.getActivity_title());
		// Status 1 shows the in-progress label; any other value, including 0 or an unknown code,
		// shows the ended label.
		if (data.getActivity_status() == 1) {
			usingView.setText("进行中");
		} else {
			usingView.setText("已结束");
		}
        
		if (data.getIs_prize() == 1) {
			awardView.setVisibility(View.VISIBLE);
		} else {
			awardView.setVisibility(View.GONE);
		}

		// Level 0 hides the single banner and shows the three-slot thumbnail row; any other level
		// does the reverse and loads banner_url into the single view.
		if (data.getActivity_level() == 0) {

			photoView.setVisibility(View.GONE);

			photosLayout.setVisibility(View.VISIBLE);

			List<PhotoInfo> list = data.getShares();
			
			// Slots are filled by share count: with 2 shares, slots one and two get remote
			// thumbnails and slot three gets bannerIds[3]. With 3 or more shares, only the first
			// three are used. A null list leaves all three slots as they were.
			if (list != null && list.size() >= 3) {
				
				ImageLoader.getInstance().displayImage(list.get(0).getImage_url() + "!150x150", photo1View, TTApplication.notShowImageOptions);
				ImageLoader.getInstance().displayImage(list.get(1).getImage_url() + "!150x150", photo2View, TTApplication.notShowImageOptions);
				ImageLoader.getInstance().displayImage(list.get(2).getImage_url() + "!150x150", photo3View, TTApplication.notShowImageOptions);

			}else if (list != null && list.size() == 1) {
				
				ImageLoader.getInstance().displayImage(list.get(0).getImage_url() + "!150x150", photo1View, TTApplication.notShowImageOptions);
				ImageLoader.getInstance().displayImage("drawable://" + bannerIds[0], photo2View, TTApplication.notShowImageOptions);
				ImageLoader.getInstance().displayImage("drawable://" + bannerIds[1], photo3View, TTApplication.notShowImageOptions);
				
			}else if (list != null && list.size() == 2) {
				
				ImageLoader.getInstance().displayImage(list.get(0).getImage_url() + "!150x150", photo1View, TTApplication.notShowImageOptions);
				ImageLoader.getInstance().displayImage(list.get(1).getImage_url() + "!150x150", photo2View, TTApplication.notShowImageOptions);
				ImageLoader.getInstance().displayImage("drawable://" + bannerIds[3], photo3View, TTApplication.notShowImageOptions);
				
			}else if (list != null && list.size() == 0) {
				
				ImageLoader.getInstance().displayImage("drawable://" + bannerIds[0], photo1View, TTApplication.notShowImageOptions);
				ImageLoader.getInstance().displayImage("drawable://" + bannerIds[1], photo2View, TTApplication.notShowImageOptions);
				ImageLoader.getInstance().displayImage("drawable://" + bannerIds[3], photo3View, TTApplication.notShowImageOptions);
			}

		} else {

			photoView.setVisibility(View.VISIBLE);

			photosLayout.setVisibility(View.GONE);

			ImageLoader.getInstance().displayImage(data.getBanner_url(),
					photoView, TTApplication.notShowImageOptions);
		}
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setChecked(boolean ischecked) {
		if (ischecked) {
			checkedView.setVisibility(View.VISIBLE);
		} else {
			checkedView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null checkedView is reported as unchecked rather than failing.
	 */
	public boolean getChecked() {
		boolean result = false;
		if (checkedView != null) {
			if (checkedView.getVisibility() == View.VISIBLE) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	public ActivityInfo getData() {
		return data;
	}
}
