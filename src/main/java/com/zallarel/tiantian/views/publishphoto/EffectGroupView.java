package com.zallarel.tiantian.views.publishphoto;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import java.util.Iterator;
import java.util.List;

import com.zallarel.tiantian.http.beans.EffectSticker;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.ScreenUtils;
import com.zallarel.tiantian.http.beans.EffectItemData;

/**
 * Group titles in one row and the stickers of the selected group in the other. Taps on a sticker
 * go to OnEffectClickListener.
 */
public class EffectGroupView extends LinearLayout {
	private static final String TAG = "EffectGroupView";
	private HorizontalScrollView effectImageScroll;
	private HorizontalScrollView titleScroll;

	private LinearLayout titleContainer;
	private LinearLayout stickerContainer;
	private List<EffectItemData> groups;
	private EffectGroupView.OnEffectClickListener effectClickListener;
	private TextView selectedTitle;

	public EffectGroupView(Context context) {
		super(context);
		this.initViews();
	}

	public EffectGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	private void initViews() {
		LayoutInflater factory = LayoutInflater.from(this.getContext());
		factory.inflate(R.layout.view_effect_group, this);
		this.effectImageScroll = (HorizontalScrollView) this
				.findViewById(R.id.hsv_effect_img);
		this.titleScroll = (HorizontalScrollView) this
				.findViewById(R.id.hsv_effect_title);
		this.titleContainer = (LinearLayout) this
				.findViewById(R.id.ll_effect_text);
		this.stickerContainer = (LinearLayout) this
				.findViewById(R.id.ll_effect_img);
	}

	/**
	 * Titles are appended and titleContainer is not cleared, so calling this again adds more
	 * titles. The first group is loaded and highlighted at once, and an empty list selects
	 * nothing.
	 */
	public void setData(List<EffectItemData> list) {
		this.groups = list;

		for (int i = 0; i < list.size(); ++i) {
			EffectItemData itemData = list.get(i);
			String groupName = itemData.getGroup_name();
			TextView txtTitle = new TextView(this.getContext());
			LayoutParams textParms = new LayoutParams(ScreenUtils.dip2px(
					this.getContext(), 60.0F), ScreenUtils.dip2px(
					this.getContext(), 30.0F));
			txtTitle.setLayoutParams(textParms);
			txtTitle.setGravity(Gravity.CENTER);
			txtTitle.setTextColor(Color.WHITE);
			txtTitle.setText(groupName);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
			txtTitle.setTag(itemData);
			txtTitle.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					TextView txtView = (TextView) v;
					txtView.setBackgroundColor(0xff226092);
					// The old title is reset only when a different one is tapped, so tapping the
					// selected title keeps its highlight.
					if (EffectGroupView.this.selectedTitle != null
							&& EffectGroupView.this.selectedTitle != v) {
						EffectGroupView.this.selectedTitle
								.setBackgroundColor(Color.BLACK);
					}

					EffectGroupView.this.selectedTitle = txtView;
					LoggerUtil.i(EffectGroupView.TAG, "setData onClick ");
					EffectGroupView.this
							.loadStickers((EffectItemData) v.getTag());
				}
			});
			this.titleContainer.addView(txtTitle);
			if (i == 0) {
				this.loadStickers(itemData);
				this.selectedTitle = txtTitle;
				txtTitle.setBackgroundColor(0xff226092);
			}
		}

	}

	private void loadStickers(EffectItemData itemData) {
		// Cleared first so that switching groups replaces the stickers instead of adding to them.
		this.stickerContainer.removeAllViews();
		List<EffectSticker> stickerList = itemData.getStickers();
		if (stickerList != null) {
			Iterator<EffectSticker> stickerIterator = stickerList.iterator();

			while (stickerIterator.hasNext()) {
				EffectSticker sticker = stickerIterator.next();
				LoggerUtil.i("View", "setData sticker:" + sticker);
				// A sticker with an empty effect URL is skipped, and the rest of the group is still
				// added.
				if (TextUtils.isEmpty(sticker.getEffect_url())) {
					continue;
				}
				ImageTextButton btn = new ImageTextButton(this.getContext());
				// The button shows the template image, and the sticker itself reaches the click
				// listener through the tag.
				btn.setData(sticker.getEffects_template_url(),
						sticker.getTitle());

				if (sticker.isIs_over()) {
					btn.showIsOver(true);
				} else {
					btn.showIsOver(false);
				}

				btn.setTag(sticker);
				btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (EffectGroupView.this.effectClickListener != null) {
							EffectGroupView.this.effectClickListener
									.onEffectClick((EffectSticker) v.getTag());
						}

					}
				});
				this.stickerContainer.addView(btn);
			}

		}
	}

	public void setOnEffectClickListener(
			EffectGroupView.OnEffectClickListener l) {
		this.effectClickListener = l;
	}

	public interface OnEffectClickListener {
		void onEffectClick(EffectSticker sticker);
	}
}
