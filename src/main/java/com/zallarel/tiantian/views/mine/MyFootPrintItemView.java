/*
 * One row of a footprint timeline list. setData picks between two layouts by footprint type: type
 * 0 shows a photo, place name and two share counts, while any other type shows a year header
 * worded for the user's own wall or another user's. The left column is set separately by setMonth,
 * setDay, changeShowBg and changebg; setMonth and changebg both write leftView's background, so
 * whichever runs later decides it.
 */
package com.zallarel.tiantian.views.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;

import com.zallarel.tiantian.http.beans.FootPrint;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.utils.LoggerUtil;

/**
 * 个人中心 我的足迹 listview item
 */
public class MyFootPrintItemView extends LinearLayout {
	private final static String TAG="MyFootPrintItemView";
	private TextView leftView, leftMonthView, yearView, pointView;
	private RelativeLayout headerLayout;
	private LinearLayout infoLayout;
	private TextView dayView;
	private ImageView photoImage;
	private TextView markPlaceView;
	private TextView photoCountView;
	private TextView allPhotoCountView;

	public MyFootPrintItemView(Context context) {
		super(context);
		initViews();
	}

	public MyFootPrintItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_my_foot_print_item, this);
		leftView = (TextView)findViewById(R.id.tv_left);
		leftMonthView = (TextView)findViewById(R.id.tv_left_month);
		yearView = (TextView)findViewById(R.id.tv_year);
		pointView = (TextView)findViewById(R.id.tv_point);
		headerLayout = (RelativeLayout)findViewById(R.id.ll_header);
		
		infoLayout = (LinearLayout)findViewById(R.id.ll_info);
		dayView = (TextView)findViewById(R.id.tv_day);
		photoImage = (ImageView)findViewById(R.id.iv_photo);
		markPlaceView = (TextView)findViewById(R.id.tv_mark_place);
		photoCountView = (TextView)findViewById(R.id.tv_photo_count);
		allPhotoCountView = (TextView)findViewById(R.id.tv_all_photo_count);
	}

	public void setData(final FootPrint footPrint, boolean isMyWall) {
		// footPrint must be non-null; it is dereferenced right after this log line.
		LoggerUtil.i(TAG, "setData footPrint:"+footPrint);
		if (footPrint.getType() == 0) {
			headerLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			
			// The URL gets the "!150x150" suffix before loading; getMarkplace() must return
			// non-null for the next line.
			ImageLoader.getInstance().displayImage(footPrint.getShare_image()+"!150x150", photoImage, TTApplication.notShowImageOptions);
			markPlaceView.setText(footPrint.getMarkplace().getName());
			photoCountView.setText(footPrint.getSelf_mp_share_count()+"");
			allPhotoCountView.setText(footPrint.getAll_mp_share_count()+"");
		} else {
			headerLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			
			// isMyWall only chooses between the two header texts; the type 0 branch ignores it.
			yearView.setText(footPrint.getYear()+"年");
			if (isMyWall) {
				pointView.setText(footPrint.getYear()+"年  我的足迹");
			} else {
				pointView.setText(footPrint.getYear()+"年  Ta的足迹");
			}
		}
		
	}

	/**
	 * 设置月：显示蓝色  点  不显示
	 * @param month
	 */
	public void setMonth(int month) {
		// -1 gives a blank label on the point background; any other value, e.g. 3, shows "3月 " on
		// the day background.
		if(month==-1){
			leftView.setText("");
			leftView.setBackgroundResource(R.drawable.bg_my_foot_print_point);
		}else{
			leftView.setText(month+"月 ");
			leftView.setBackgroundResource(R.drawable.bg_my_foor_print_day);
		}
	}
	/**
	 * 设置日期，-1 时不显示
	 * @param day
	 */
	public void setDay(int day) {
		// The number is written first and blanked afterwards for -1, so -1 ends as empty text;
		// e.g. 12 shows "12".
		dayView.setText(String.valueOf(day));
		if(day==-1){
			dayView.setText("");
		}
	}

	
	/**
	 * 修改月份以及对应月份的样式
	 * @param selectMonth
	 */
	public void changeShowBg(int selectMonth, boolean isShowMonth) {
		// -1 shows leftView with the point background when isShowMonth is true and the small one
		// otherwise, hiding the month label; any other value, e.g. 5, shows "5月 " in leftMonthView
		// and hides leftView.
		if(selectMonth==-1){
			leftView.setBackgroundResource(isShowMonth ? R.drawable.bg_my_foot_print_point : R.drawable.bg_my_foot_print_small);
			leftView.setVisibility(View.VISIBLE);
			leftMonthView.setVisibility(View.GONE);
		}else{
			leftMonthView.setText(selectMonth+"月 ");
			leftMonthView.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.GONE);
		}
	}
	/**
	 * 改变背景样式
	 * @param type
	 */
	public void changebg(int type) {
		// Only 1 and 2 change the background; other values leave it as it was.
		if (type==1) {
			leftView.setBackgroundResource(R.drawable.bg_my_foor_print_day);
		}else if(type==2){
			leftView.setBackgroundResource(R.drawable.bg_my_foot_print_small);
		}
	}

}
