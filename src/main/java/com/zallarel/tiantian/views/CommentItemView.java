/*
 * Displays one comment row. The constructors inflate view_comment_item and wire the click
 * listeners. setData later binds a Comment, loading the avatar, name and relative time, and the
 * comment text with clickable mention and hashtag spans. The bound Comment is kept in commentData
 * and read at click time by both the row listener and the profile listener, so clicks always act
 * on the most recently bound comment.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.rockerhieu.emojicon.EmojiconTextView;

import com.zallarel.tiantian.http.beans.Comment;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.TextViewSpanHelper;
import com.zallarel.tiantian.utils.time.TimeUtils;
import unnamed.ToastUtils;
import unnamed.UrlSpan;
import com.zallarel.tiantian.http.beans.UserInfo;

/**
 * Row view for one Comment. The header image and user name open the publisher's profile. A tap on
 * the whole row is forwarded to the callback with the member's login name.
 */
public class CommentItemView extends RelativeLayout {
	
	public interface CommentViewClickCallback {
		void onViewClick (String loginname);
	}

	/**
	 * Optional; while it is null, row taps do nothing.
	 */
	private CommentViewClickCallback viewClickCallBack;

	private Comment commentData;
	private RelativeLayout allLayout = null;
	private ImageView headerImage;
	private TextView userNameText;
	private TextView timeText;
	private EmojiconTextView commentText;

	public CommentItemView(Context context) {
		super(context);
		initViews();
	}

	public CommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_comment_item, this);
		headerImage = (ImageView) findViewById(R.id.iv_header);
		timeText = (TextView) findViewById(R.id.tv_time);
		userNameText = (TextView) findViewById(R.id.tv_user_name);
		commentText = (EmojiconTextView) findViewById(R.id.tv_comment);
		// userInfoClickListener is a field initializer, which Java runs after super() and before
		// the constructor body calls initViews, so it is already non-null here.
		headerImage.setOnClickListener(userInfoClickListener);
		userNameText.setOnClickListener(userInfoClickListener);
		allLayout = (RelativeLayout) findViewById(R.id.alllayout);
		allLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored if they come before setData, or if the comment's member is
				// missing or has an empty login name.
				if(viewClickCallBack != null && commentData != null && commentData.getMember() != null && !TextUtils.isEmpty(commentData.getMember().getLogin_name()))
				{
					viewClickCallBack.onViewClick(commentData.getMember().getLogin_name());
				}
			}
		});
	}

	
	public CommentViewClickCallback getmOnViewClickCallBack() {
		return viewClickCallBack;
	}

	public void setmOnViewClickCallBack(
			CommentViewClickCallback mOnViewClickCallBack) {
		this.viewClickCallBack = mOnViewClickCallBack;
	}
	/**
	 * Expects data and data.getMember() to be non-null, since both are dereferenced without
	 * checks. Rebinding replaces commentData, which changes what later clicks open.
	 */
	public void setData(final Comment data) {
		commentData = data;

		// The size suffix is appended to the avatar value, so an avatar of a.jpg is requested as
		// a.jpg!150x150 with the circular display options.
		ImageLoader.getInstance().displayImage(
                data.getMember().getAvatar() + "!150x150",
                headerImage,
                TTApplication.circleImageOptions
                );
		userNameText.setText(data.getMember().getLogin_name());
		// The inner call uses the mention pattern: [@]\S+ matches @ and the following run of
		// non-space characters, such as @amy. The outer call applies the hashtag pattern #[\w-]+
		// to that result, matching for example #tea-time.
		String commentContent = TextViewSpanHelper.replaceAllStr(TextViewSpanHelper.replaceAllStr(data.getContent(), "[@]\\S+"), "#[\\w-]+");
		commentText.setText(commentContent);
		UrlSpan.SpanClickListener clickListener=new UrlSpan.SpanClickListener(){

			@Override
			public void onSpanClick(String clickString) {
				// Mention spans are matched against getAts_pair by exact trimmed text, so @amy
				// opens the first user whose login name is amy. If no user matches, a toast is
				// shown instead.
				if(!TextUtils.isEmpty(clickString) && clickString.trim().startsWith("@")){
                    boolean hasIt = false;
                    for (UserInfo user : data.getAts_pair()) {
                        if (clickString.trim().equals("@" + user.getLogin_name())) {
                            Intent intent = new Intent(getContext(), UserInfoActivity.class);
                            intent.putExtra("member_id", user.getId());
                            getContext().startActivity(intent);
                            hasIt = true;
                            break;
                        }
                    }
                    if (!hasIt) {
                        ToastUtils.showMessage(TTApplication.getInstance().getApplicationContext(), "暂无该用户信息");
                    }
                }else if(clickString.trim().startsWith("#")){
                    Intent intent = new Intent(getContext(), PlaceTagPhotoActivity.class);
                    intent.putExtra("tag_name", clickString);
                    getContext().startActivity(intent);
                }
			}
		};
		// The same processed string set just above is passed here together with the span listener,
		// so the text and the styling stay in step.
		TextViewSpanHelper.setTextViewStyle(commentContent, commentText, getContext(),clickListener);
		timeText.setText(TimeUtils.friendlyTime(data.getCreated_at()));
	}

	/**
	 * Opens the profile of getPublisher(), not the member id used by mention spans. It reads
	 * commentData, so setData must run before the header or name is tapped.
	 */
	private View.OnClickListener userInfoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(getContext(), UserInfoActivity.class);
			intent.putExtra("member_id", commentData.getPublisher());
			getContext().startActivity(intent);
		}
	};
}
