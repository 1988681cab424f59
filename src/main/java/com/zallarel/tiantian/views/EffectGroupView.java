/*
 * A horizontal effect picker: a row of group titles sits above a row of sticker buttons for the
 * selected group. setData appends one title per group and shows the first group's stickers.
 * Tapping a title highlights it, resets the previous title to black and rebuilds the sticker row.
 * Tapping a sticker passes its EffectSticker to the registered OnEffectClickListener.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.EffectItemData;
import com.zallarel.tiantian.http.beans.EffectSticker;
import unnamed.ScreenUtils;
import com.zallarel.tiantian.utils.LoggerUtil;

import java.util.List;

public class EffectGroupView extends LinearLayout {
	private final static String TAG = "EffectGroupView";
	private LinearLayout mLLTitlesView;
	private LinearLayout mLLImgsView;
	private HorizontalScrollView mScrollViewImages;
	private HorizontalScrollView mScrollViewTitles;
	/**
	 * The currently highlighted title, kept so the next click can reset its background.
	 */
	private TextView mLastClickGroupNameView;
	private List<EffectItemData> newEffectList;

	private OnEffectClickListener mOnEffectClickListener;

	public EffectGroupView(Context context) {
		super(context);
		initViews();
	}

	public EffectGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_effect_group,
				this);
		mScrollViewImages = (HorizontalScrollView) findViewById(R.id.hsv_effect_img);
		mScrollViewTitles = (HorizontalScrollView) findViewById(R.id.hsv_effect_title);
		mLLTitlesView = (LinearLayout) findViewById(R.id.ll_effect_text);
		mLLImgsView = (LinearLayout) findViewById(R.id.ll_effect_img);
	}

	/**
	 * Titles are appended without clearing the title row, so calling this twice shows both sets.
	 * An empty list adds nothing and leaves the sticker row as it was.
	 */
	public void setData(List<EffectItemData> list) {
		newEffectList = list;
		for (int i = 0; i < list.size(); i++) {
			EffectItemData data = list.get(i);
			final String groupName = data.getGroup_name();
			TextView txtTitle = new TextView(getContext()); // 创建标题视图
			// Each title is 60 by 30 dp, converted to pixels by ScreenUtils.
			LinearLayout.LayoutParams textParms = new LinearLayout.LayoutParams(
					ScreenUtils.dip2px(getContext(), 60),
					ScreenUtils.dip2px(getContext(), 30));
			txtTitle.setLayoutParams(textParms);
			txtTitle.setGravity(Gravity.CENTER);
			txtTitle.setTextColor(Color.WHITE);
			txtTitle.setText(groupName);
			// The group's data is stored in the tag so the click handler can rebuild that group's
			// stickers.
			txtTitle.setTag(data);
			txtTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					TextView txtView = (TextView) v;
					txtView.setBackgroundColor(0xff226092); // 更改当前点击项的背景色
					// Clicking the title that is already highlighted keeps it highlighted instead
					// of resetting it to black.
					if (mLastClickGroupNameView != null
							&& mLastClickGroupNameView != v) { // 如果有点击过同类型的项
						mLastClickGroupNameView.setBackgroundColor(Color.BLACK);
					}
					mLastClickGroupNameView = txtView; // 存储当前点击项
					LoggerUtil.i(TAG, "setData onClick ");

					addStickerForGroup((EffectItemData) v.getTag());
				}
			});
			mLLTitlesView.addView(txtTitle);

			// The first group is selected without a click: its stickers are shown and its title is
			// highlighted.
			if (i == 0) {
				addStickerForGroup(data); // 初始汇总分组视图
				mLastClickGroupNameView = txtTitle; // 存储引用，供下次点击时使用
				txtTitle.setBackgroundColor(0xff226092);
			}
		}

	}

	/**
	 * Replaces the sticker row with one button per sticker in the group; a null sticker list
	 * leaves the row empty.
	 */
	private void addStickerForGroup(EffectItemData data) {
		mLLImgsView.removeAllViews();

		List<EffectSticker> list = data.getStickers();
		if (list == null) {
			return;
		}
		for (EffectSticker sticker : list) {
			LoggerUtil.i("View", "setData sticker:" + sticker);
			// A sticker with an empty effect URL is skipped, and the rest of the group is still
			// shown.
			if (TextUtils.isEmpty(sticker.getEffect_url())) {
				continue;
			}
			ImageTextButton view = new ImageTextButton(getContext());
			// Buttons are 80 dp squares with 1 dp left and right margins, so neighbours sit 2 dp
			// apart.
			LinearLayout.LayoutParams imgParms = new LinearLayout.LayoutParams(
					ScreenUtils.dip2px(getContext(), 80),
					ScreenUtils.dip2px(getContext(), 80));
			imgParms.setMargins(ScreenUtils.dip2px(getContext(), 1), 0,
					ScreenUtils.dip2px(getContext(), 1), 0);
			view.setLayoutParams(imgParms);
			// The button shows the template image, while the sticker itself is kept in the tag for
			// the click handler.
			view.setData(sticker.getEffects_template_url(), sticker.getTitle());
			view.setTag(sticker);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks made before a listener is set are ignored.
					if (mOnEffectClickListener != null) {
						mOnEffectClickListener.onEffectClick((EffectSticker) v
								.getTag());
					}

				}
			});
			mLLImgsView.addView(view);
		}
	}

	public void setOnEffectClickListener(OnEffectClickListener l) {
		mOnEffectClickListener = l;
	}

	public interface OnEffectClickListener {
		public abstract void onEffectClick(EffectSticker effectSticker);
	}

}
