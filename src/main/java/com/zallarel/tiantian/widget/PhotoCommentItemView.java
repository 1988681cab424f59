/*
 * One row of a photo's comment list, showing the commenter's name and the comment text, with
 * @-mentions and #tags in the text made clickable through TextViewSpanHelper. setData fills both
 * views and wires their clicks. A name click opens UserInfoActivity for the comment's member, and
 * a clicked @ span opens it for the matching entry of the comment's ats_pair. A # span opens
 * PlaceTagPhotoActivity with the tag.
 */
package com.zallarel.tiantian.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;

import com.zallarel.tiantian.http.beans.Comment;
import unnamed.TextViewSpanHelper;
import unnamed.ToastUtils;
import unnamed.UrlSpan;
import com.zallarel.tiantian.http.beans.UserInfo;

public class PhotoCommentItemView extends LinearLayout {

	/**
	 * Taken from getContext() in init; used to start activities and show toasts.
	 */
	private Context context;
	private TextView nameView;
	private TextView contentView;
	private OnClickListener clickListener;

	public PhotoCommentItemView(Context context) {
		super(context);
		init();
	}

	public PhotoCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhotoCommentItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		context = getContext();
		LayoutInflater.from(context).inflate(R.layout.view_photo_comment_item, this);
		nameView = (TextView) findViewById(R.id.tvPhotoCommentItemName);
		contentView = (TextView) findViewById(R.id.tvPhotoCommentItemContent);
	}

	/**
	 * Only the content text gets this listener; the name view keeps the one setData sets.
	 */
	public void setContentListener(OnClickListener listener) {
		contentView.setOnClickListener(listener);
	}

	private UrlSpan.SpanClickListener createSpanClickListener(final Comment comment) {
		return new UrlSpan.SpanClickListener() {
			@Override
			public void onSpanClick(String data) {
				// Matching compares the trimmed span text with "@" plus each login name, so " @bob
				// " matches login name bob, and the first match wins. With no match, a toast says
				// there is no user info. A # span passes its text untrimmed as tag_name; any other
				// text does nothing.
				if (!TextUtils.isEmpty(data) && data.trim().startsWith("@")) {
					for (UserInfo ai : comment.getAts_pair()) {
						if (data.trim().equals("@" + ai.getLogin_name())) {
							Intent intent = new Intent(context, UserInfoActivity.class);
							intent.putExtra("member_id", ai.getId());
							context.startActivity(intent);
							return;
						}
					}
					ToastUtils.showMessage(context, "暂无该用户信息");
				} else if (data.trim().startsWith("#")) {
					Intent intent = new Intent(context, PlaceTagPhotoActivity.class);
					intent.putExtra("tag_name", data);
					context.startActivity(intent);
				}
			}
		};
	}

	public void setData(final Comment comment) {
		String name = comment.getMember().getLogin_name();
		nameView.setText(name);

		String content = comment.getContent();
		// Both patterns go through TextViewSpanHelper.replaceAllStr before the text is shown: @
		// followed by non-space characters, then # followed by word characters or hyphens.
		content = TextViewSpanHelper.replaceAllStr(content, "[@]\\S+");
		content = TextViewSpanHelper.replaceAllStr(content, "#[\\w-]+");
		contentView.setText(content);
		// The span listener closes over this comment, so span clicks resolve against its own
		// ats_pair list.
		TextViewSpanHelper.setTextViewStyle(content, contentView, context, createSpanClickListener(comment));
		nameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("member_id", comment.getMember().getId());
				context.startActivity(intent);
			}
		});
	}
}
