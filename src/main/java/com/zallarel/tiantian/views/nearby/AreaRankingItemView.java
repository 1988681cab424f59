/*
 * Row in the area ranking list that shows one photo with its like count and the uploader's avatar,
 * name, share and fan counts, plus a follow button. setDataListAndPosition must be called before
 * taps, since the photo and avatar listeners read the stored list and index to open the photo
 * pager or the uploader's profile. setData binds one PhotoInfo and installs a listener that
 * toggles the follow state, keeping the current relationship code in the button's tag.
 */
package com.zallarel.tiantian.views.nearby;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.NewPhotoPagerActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;

import java.io.Serializable;
import java.util.List;

import com.zallarel.tiantian.http.task.SetAttention;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.task.CancleSetAttention;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AreaRankingItemView extends LinearLayout {

	private ImageView photoImage;
	private TextView likeCountText;
	private ImageView headerImage;
	private TextView userNameText;
	private TextView photoCountText;
	private TextView fansCountText;
	private TextView relationshipText;
	private LinearLayout parentLayout;

	/**
	 * Set only by setDataListAndPosition; both tap handlers read it, so a tap before that call
	 * sees null.
	 */
	private List<PhotoInfo> photoList;
	private int position;

	public AreaRankingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AreaRankingItemView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * 初始化各个Views
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_area_ranking_item, this);

		photoImage = (ImageView) findViewById(R.id.iv_photo);
		likeCountText = (TextView) findViewById(R.id.zansum);
		headerImage = (ImageView) findViewById(R.id.iv_header);
		userNameText = (TextView) findViewById(R.id.tv_user_name);
		photoCountText = (TextView) findViewById(R.id.tv_photp_count);
		fansCountText = (TextView) findViewById(R.id.tv_fans_count);
		relationshipText = (TextView) findViewById(R.id.tv_relationship);

		parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
		// Row height is half of TTApplication.newUiScreenWidth in pixels, by integer division: 301
		// gives 150.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				TTApplication.newUiScreenWidth / 2);
		parentLayout.setLayoutParams(params);

		photoImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						NewPhotoPagerActivity.class);
				// The list is passed as a Serializable extra, so the List given to
				// setDataListAndPosition must be a serializable implementation or the cast fails.
				intent.putExtra("photo_list", (Serializable) photoList);
				intent.putExtra("start_position", position);
				getContext().startActivity(intent);
			}
		});

		headerImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), UserInfoActivity.class);
				// Looks up the member by the stored index, so position must lie within photoList.
				intent.putExtra("member_id", photoList.get(position)
						.getMember().getId());
				getContext().startActivity(intent);
			}
		});
	}

	/**
	 * info and info.getMember() must both be non-null, as both are dereferenced before any check.
	 */
	public void setData(final PhotoInfo info) {
		LoggerUtil.i("View", "setData info:" + info);

		ImageLoader.getInstance().displayImage(info.getImage_url(), photoImage,
				TTApplication.notShowImageOptions);

		ImageLoader.getInstance().displayImage(
				info.getMember().getAvatar() + "!150x150", headerImage,
				TTApplication.circleImageOptions);

		userNameText.setText(info.getMember().getLogin_name());
		photoCountText.setText(info.getMember().getShares_count() + "");
		fansCountText.setText(info.getMember().getFans_count() + "");

		// The tag keeps the relationship code as an Integer; the click handler reads and rewrites
		// it, so repeated taps act on the latest state, not the value from setData.
		relationshipText.setTag(info.getMember().getRelationship());// 带过去
		likeCountText.setText(info.getLike_count() + "");
		// Codes 0 and 3 use the first color, 1 and 2 the second; any other code leaves the
		// previous text and color in place.
		switch (info.getMember().getRelationship()) {
		case 0:
			relationshipText.setText("未关注");
			relationshipText.setBackgroundColor(0xFF349CDE);
			break;
		case 1:
			relationshipText.setText("彼此关注");
			relationshipText.setBackgroundColor(0xFF7F8080);
			break;
		case 2:
			relationshipText.setText("已关注");
			relationshipText.setBackgroundColor(0xFF7F8080);
			break;
		case 3:
			relationshipText.setText("被关注");
			relationshipText.setBackgroundColor(0xFF349CDE);
			break;

		default:
			break;
		}

		// A new listener is set on each setData, so follow and unfollow use the member id of the
		// info now bound.
		relationshipText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int relationShip = (Integer) v.getTag(); // 拿回来
				// Tapping steps through the codes: 0 becomes 2 and 3 becomes 1 after follow(); 1
				// becomes 3 and 2 becomes 0 after unfollow(). Label, color and tag change right
				// after the request call.
				switch (relationShip) {
				case 0:// 关注
					follow();
					relationshipText.setText("已关注");
					relationshipText.setBackgroundColor(0xFF7F8080);
					v.setTag(2);
					break;
				case 1:// 取消关注
					unfollow();
					relationshipText.setText("被关注");
					relationshipText.setBackgroundColor(0xFF349CDE);
					v.setTag(3);
					break;
				case 2:// 取消关注
					unfollow();
					relationshipText.setText("未关注");
					relationshipText.setBackgroundColor(0xFF349CDE);
					v.setTag(0);
					break;
				case 3:// 关注
					follow();
					relationshipText.setText("彼此关注");
					relationshipText.setBackgroundColor(0xFF7F8080);
					v.setTag(1);
					break;
				default:
					break;
				}
			}

			private void unfollow() {
				CancleSetAttention memberInfoTask = new CancleSetAttention(
						info.getMember_id());
				memberInfoTask.doPost(getContext());
			}

			private void follow() {
				SetAttention followTask = new SetAttention(info.getMember_id());
				followTask.doPost(getContext());
			}
		});

	}

	public void setDataListAndPosition(List<PhotoInfo> list, int position) {
		this.photoList = list;
		this.position = position;
	}

}
