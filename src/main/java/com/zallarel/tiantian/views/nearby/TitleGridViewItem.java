/*
 * Shows one titled row of up to three thumbnails, each with a badge giving the photo count of a
 * multi-image post, and sends taps to one of three screens. initView inflates the layout and sizes
 * the image strip from the screen width. setData or setHotData then fills the name, thumbnails,
 * badges and view tags. setType picks one listener for the three images and the title row. That
 * listener reads state set earlier: photoList and the tags from setHotData, the name text, or the
 * activity id from setActivityId. Taps do nothing until setType has attached a listener.
 */
package com.zallarel.tiantian.views.nearby;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.ActivityRankingListActivity;
import com.zallarel.tiantian.newui.activity.AreaPhotoListActivity;
import com.zallarel.tiantian.newui.activity.NewPhotoPagerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.zallarel.tiantian.http.beans.AreaInfo;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import unnamed.ScreenUtils;
import com.zallarel.tiantian.http.beans.HotItem;

public class TitleGridViewItem extends LinearLayout {

	private LinearLayout imgParent;

	private TextView nameText;

	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView thirdImage;

	/**
	 * Each badge pairs with the photo count text of the same number and is shown only when its
	 * post has more than one image.
	 */
	private LinearLayout firstMark;
	private LinearLayout secondMark;
	private LinearLayout thirdMark;
	private TextView firstPhotoCount;
	private TextView secondPhotoCount;
	private TextView thirdPhotoCount;
	private RelativeLayout titleLayout;
	
	private int itemType;//0：photo 1：area 2：ranking
	public static final int TYPE_PHOTO = 0;
	public static final int TYPE_AREA = 1;
	public static final int TYPE_RANKING = 2;
	
	public TitleGridViewItem(Context context) {
		super(context);
		initView();
	}

	public TitleGridViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_title_grid_item, this);

		nameText = (TextView) findViewById(R.id.tv_name);

		imgParent = (LinearLayout) findViewById(R.id.ll_img_parent);

		// Width is TTApplication.newUiScreenWidth minus 24, and height is a third of that after integer
		// division. For example, 744 gives 720 by 240.
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				TTApplication.newUiScreenWidth - 24,
				(TTApplication.newUiScreenWidth - 24) / 3);
		// Margins are 6dp left and right and 8dp top and bottom, converted to pixels for the
		// current density.
		viewParams.setMargins(ScreenUtils.dip2px(getContext(), 6),
				ScreenUtils.dip2px(getContext(), 8),
				ScreenUtils.dip2px(getContext(), 6),
				ScreenUtils.dip2px(getContext(), 8));
		imgParent.setLayoutParams(viewParams);

		firstImage = (ImageView) findViewById(R.id.tv_img1);
		secondImage = (ImageView) findViewById(R.id.tv_img2);
		thirdImage = (ImageView) findViewById(R.id.tv_img3);

		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		firstMark = (LinearLayout) findViewById(R.id.ll_mark1);
		secondMark = (LinearLayout) findViewById(R.id.ll_mark2);
		thirdMark = (LinearLayout) findViewById(R.id.ll_mark3);

		firstPhotoCount = (TextView) findViewById(R.id.tv_photo_count1);
		secondPhotoCount = (TextView) findViewById(R.id.tv_photo_count2);
		thirdPhotoCount = (TextView) findViewById(R.id.tv_photo_count3);
	}

	/**
	 * Binds an area: its name, then one slot per hot share up to three. Each slot loads the
	 * share's image URL with the "!150x150" suffix and tags the image with the share id. A null or
	 * empty share list leaves the images untouched, and the second and third slots change only
	 * when the list reaches that length.
	 */
	public void setData(AreaInfo item) {
		nameText.setText(item.getArea_name());

		if (item.getHot_shares() != null && item.getHot_shares().size() > 0) {
			ImageLoader.getInstance().displayImage(
					item.getHot_shares().get(0).getImage_url() + "!150x150",
					firstImage, TTApplication.notShowImageOptions);
			firstImage.setTag(item.getHot_shares().get(0).getId());
			// The badge shows the image count only for posts with two or more images; a null or
			// one-image list hides it. For example, three urls show "3".
			if (item.getHot_shares().get(0).getImage_urls() != null
					&& item.getHot_shares().get(0).getImage_urls().size() > 1) {
				firstMark.setVisibility(View.VISIBLE);
				firstPhotoCount.setText(""
						+ item.getHot_shares().get(0).getImage_urls().size());
			} else {
				firstMark.setVisibility(View.GONE);
			}

			if (item.getHot_shares().size() > 1) {
				secondImage.setTag(item.getHot_shares().get(1).getId());
				ImageLoader.getInstance().displayImage(
						item.getHot_shares().get(1).getImage_url() + "!150x150",
						secondImage, TTApplication.notShowImageOptions);

				if (item.getHot_shares().get(1).getImage_urls() != null
						&& item.getHot_shares().get(1).getImage_urls().size() > 1) {
					secondMark.setVisibility(View.VISIBLE);
					secondPhotoCount.setText(""
							+ item.getHot_shares().get(1).getImage_urls()
									.size());
				} else {
					secondMark.setVisibility(View.GONE);
				}
			}

			if (item.getHot_shares().size() > 2) {
				thirdImage.setTag(item.getHot_shares().get(2).getId());
				ImageLoader.getInstance().displayImage(
						item.getHot_shares().get(2).getImage_url() + "!150x150",
						thirdImage, TTApplication.notShowImageOptions);
				if (item.getHot_shares().get(2).getImage_urls() != null
						&& item.getHot_shares().get(2).getImage_urls().size() > 1) {
					thirdMark.setVisibility(View.VISIBLE);
					thirdPhotoCount.setText(""
							+ item.getHot_shares().get(2).getImage_urls()
									.size());
				} else {
					thirdMark.setVisibility(View.GONE);
				}
			}
		}
	}

	public void hideHeadView() {
		findViewById(R.id.view_header).setVisibility(View.GONE);
	}
	
	/**
	 * Attaches one shared listener to all three images and the title row. 0 opens the photo pager,
	 * 1 opens the area's photo list, and any other value, not just 2, opens the ranking list. A
	 * later call replaces the earlier listeners.
	 */
	public void setType (int type){
		itemType = type;
		LoggerUtil.i("setType", "setType :"+type);
		if(itemType == TYPE_PHOTO){
			firstImage.setOnClickListener(photoClickListener);
			secondImage.setOnClickListener(photoClickListener);
			thirdImage.setOnClickListener(photoClickListener);
			titleLayout.setOnClickListener(photoClickListener);
		}else if(itemType == TYPE_AREA){
			firstImage.setOnClickListener(areaClickListener);
			secondImage.setOnClickListener(areaClickListener);
			thirdImage.setOnClickListener(areaClickListener);
			titleLayout.setOnClickListener(areaClickListener);
		}else{
			firstImage.setOnClickListener(rankingClickListener);
			secondImage.setOnClickListener(rankingClickListener);
			thirdImage.setOnClickListener(rankingClickListener);
			titleLayout.setOnClickListener(rankingClickListener);
		}
	}
	
	// 设置帖子数据
	private List<PhotoInfo> photoList;
	
	/**
	 * Binds hot posts by building photoList with one PhotoInfo per item, carrying only an id, then
	 * shows areaName and up to three thumbnails. The list must not be null, because the loop calls
	 * list.size() before the null check below. An empty list leaves the images and tags as they
	 * were.
	 */
	public void setHotData(List<HotItem> list,String areaName) {
		photoList = new ArrayList<PhotoInfo>();
		for(int i=0;i <list.size();i++){
			PhotoInfo item = new PhotoInfo();
			item.setId(list.get(i).getShare_id());
			// Takes the share id when it is set and falls back to the item's own id when the share
			// id is null.
			if (item.getId() == null) {
				item.setId(list.get(i).getId());
			}
			photoList.add(item);
		}
		
		nameText.setText(areaName);
		
		if (list != null && list.size() > 0) {
			// These tags are list positions, not ids, and photoClickListener reads them as the
			// pager's start position. The title row gets 0, so tapping it opens the pager at the
			// first post.
			firstImage.setTag(0);
			titleLayout.setTag(0);
			ImageLoader.getInstance().displayImage(
					list.get(0).getImage_url() + "!150x150", firstImage,
					TTApplication.notShowImageOptions);
			if (list.get(0).getImage_urls() != null
					&& list.get(0).getImage_urls().size() > 1) {
				firstMark.setVisibility(View.VISIBLE);
				firstPhotoCount.setText(""
						+ list.get(0).getImage_urls().size());
			} else {
				firstMark.setVisibility(View.GONE);
			}

			if (list.size() > 1) {
				secondImage.setTag(1);
				ImageLoader.getInstance().displayImage(
						list.get(1).getImage_url() + "!150x150",
						secondImage, TTApplication.notShowImageOptions);

				if (list.get(1).getImage_urls() != null
						&& list.get(1).getImage_urls().size() > 1) {
					secondMark.setVisibility(View.VISIBLE);
					secondPhotoCount.setText(""
							+ list.get(1).getImage_urls().size());
				} else {
					secondMark.setVisibility(View.GONE);
				}
			}

			if (list.size() > 2) {
				thirdImage.setTag(2);
				ImageLoader.getInstance().displayImage(
						list.get(2).getImage_url() + "!150x150", thirdImage,
						TTApplication.notShowImageOptions);
				if (list.get(2).getImage_urls() != null
						&& list.get(2).getImage_urls().size() > 1) {
					thirdMark.setVisibility(View.VISIBLE);
					thirdPhotoCount.setText(""
							+ list.get(2).getImage_urls().size());
				} else {
					thirdMark.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Read by the ranking listener only at tap time, so the latest setActivityId before the tap
	 * decides the extra; with no call it is null.
	 */
	private String activityId;

	// 查看活动排行榜
	private View.OnClickListener rankingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(),
					ActivityRankingListActivity.class);
			intent.putExtra("activity_id", getActivityId());
			getContext().startActivity(intent);
		}
	};

	// 点击区域进入帖子列表
	private View.OnClickListener areaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(),
					AreaPhotoListActivity.class);
			// Reads the area name from the title text at tap time, so it follows the last setData
			// or setHotData call.
			intent.putExtra("area_name", nameText.getText().toString());
			getContext().startActivity(intent);
		}
	};

	// 点击图片、区域名称查看图片详情
	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent pagerIntent = new Intent(getContext(),
					NewPhotoPagerActivity.class);
			// Sends the whole photoList so the pager can page through every post, not just the
			// three shown. setHotData builds it as an ArrayList, which is Serializable.
			pagerIntent.putExtra("photo_list", (Serializable) photoList);
			// Unboxes the position tag set by setHotData; for example, tapping the third thumbnail
			// gives 2.
			int position = (Integer) v.getTag();
			pagerIntent.putExtra("start_position", position);
			getContext().startActivity(pagerIntent);
		}
	};
	
	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
}
