/*
 * Renders one notification row (sender avatar, thumbnail, styled text and a friendly time) in one
 * of three forms chosen by mType, which matches MyNewsView's TYPE_MESSAGE, TYPE_COMMNET or
 * TYPE_PRAISE. setType, setMemberInfo and setSelectedMemberId must be called before setMyNews,
 * because setMyNews picks its branch from mType and isSelf reads the other two while the text is
 * built. setMyNews gives TextViewSpanHelper a span listener that sends # tags to
 * PlaceTagPhotoActivity and @ mentions to a user page. The click handlers on the two images read
 * whatever news was bound last.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import unnamed.News;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.utils.time.TimeUtils;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.utils.textspan.TextViewSpanHelper;
import com.zallarel.tiantian.utils.textspan.TextViewURLSpan;

import java.util.List;

public class MyNewsItemView extends RelativeLayout {
	private static final String TAG = "MyNewsItemView";
	/**
	 * Id of the member whose list is shown. isSelf compares it with the logged-in user's id, so it
	 * must be set whenever mMemberInfo is set and a user is logged in.
	 */
	private String selectedMemberId;
	/**
	 * In message rows its avatar fills the thumbnail. While it is null, isSelf returns false.
	 */
	private UserInfo mMemberInfo;
	
	private ImageView mImgHeader;
	private ImageView mImgImage;
	private TextView mTxtContent;
	private TextView mTxtTimeView;
	
	private News mMyNews;
	
	/**
	 * Read both in setMyNews and in the thumbnail click handler, so changing it after binding also
	 * changes what a click opens.
	 */
	private int mType;//是消息、评论还是赞
	
	
	public MyNewsItemView(Context context) {
		super(context);
		initViews();
	}

	public MyNewsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_my_news_item,
				this);
		mImgHeader = (ImageView)findViewById(R.id.iv_header);
		mImgImage = (ImageView)findViewById(R.id.iv_image);
		mTxtContent = (TextView) findViewById(R.id.tv_content);
		mTxtTimeView = (TextView)findViewById(R.id.tv_time);
		
		// Message rows open the logged-in user's own page. Every other row opens the photo detail
		// for the bound news's share id, so those rows need a share.
		mImgImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mType ==MyNewsView.TYPE_MESSAGE){
					TTUtils.startUserDetailFragment(getContext(),TTApplication.getInstance().getUserInfo().getId(),TTApplication.getInstance().getUserInfo().getLogin_name());
				}else{
					Intent intent = new Intent(getContext(), OnePhotoDetailActivity.class);
					intent.putExtra("share_id", mMyNews.getProperties().getShare().getId());
					getContext().startActivity(intent);
				}
			}
		});
		
		mImgHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads mMyNews and its member, so setMyNews must already have run with news that
				// has a member.
				TTUtils.startUserDetailFragment(getContext(),mMyNews.getMember().getId(),mMyNews.getMember().getLogin_name());
			}
		});
	}

	public void setType(int type) {
		mType = type;
	}
	
	public void setMemberInfo(UserInfo memberinfo) {
		mMemberInfo = memberinfo;
	}

	public void setMyNews(final News myNews) {
		mMyNews = myNews;
		String content;
        TextViewURLSpan.OnSpanClickListener listener = new TextViewURLSpan.OnSpanClickListener() {
			
			@Override
			public void onSpanClick(String spanText) {
				
				LoggerUtil.i(spanText, "onSpanClick  text:" + spanText);
				
				// @All is styled as a span but a click on it does nothing.
				if ("@All".equals(spanText.trim())) {
					return;
				}
				
				if (spanText.trim().startsWith("#")) {
					Intent intent = new Intent(getContext(), PlaceTagPhotoActivity.class);
					intent.putExtra("tag_name", spanText);
					getContext().startActivity(intent);
				}else {
					// Looks for mentions in the comment's ats_pair first. It falls back to the
					// share's list only when there is no comment or the comment list is null. For
					// example, a clicked "@bob" matches the entry whose login_name is "bob".
					List<UserInfo> atsList = null;
					if(mMyNews.getProperties().getComment()!=null){
						atsList = mMyNews.getProperties().getComment().getAts_pair();
					}
					if(atsList==null){
						if(mMyNews.getProperties().getShare()!=null){
							atsList = mMyNews.getProperties().getShare().getAts_pair();
						}
					}
					LoggerUtil.i(TAG, "atsList:"+atsList);
					if (atsList != null) {
						for (int i = 0; i < atsList.size(); i++) {
							String mention = "@"+atsList.get(i).getLogin_name();
					        LoggerUtil.i(spanText, "onSpanClick  text:" + spanText);
					        if (spanText == null) {
								continue;
							}
					        
					        if (mention.equals(spanText.trim())) {
					        	TTUtils.startUserDetailFragment(getContext(),atsList.get(i).getId(),atsList.get(i).getLogin_name());
					        	return;
							}
						}
					}
					// 没有匹配到@的用户时，跳转到发消息的用户
					TTUtils.startUserDetailFragment(getContext(),myNews.getMember().getId(),myNews.getMember().getLogin_name());
					
				}
			}
		};
        	
		mTxtTimeView.setText(TimeUtils.friendlyTime(myNews.getCreated_at()));
		
		if(mType==MyNewsView.TYPE_COMMNET){//评论
			LoggerUtil.i(TAG, "setMyNews myNews:"+myNews);
			// Uses the comment text, or the share text when the news carries no comment.
			if(myNews.getProperties().getComment()==null){
				content = myNews.getProperties().getShare().getContent();
			}else{
				content = myNews.getProperties().getComment().getContent();
			}
			LoggerUtil.i(TAG, "content:"+content);
			if(myNews.getMember()!=null){
				ImageLoader.getInstance().displayImage(myNews.getMember().getAvatar(), mImgHeader, TTApplication.options);
			}
			if(myNews.getProperties().getShare()!=null){
				ImageLoader.getInstance().displayImage(myNews.getProperties().getShare().getImage_url(), mImgImage, TTApplication.options);
			}
			if(content!=null){
				String strhead = myNews.getMember()!=null ? TextViewSpanHelper.setTextHref(myNews.getMember().getLogin_name(),myNews.getMember().getLogin_name()) : "";
				// Notice type 5 appends a mention phrase (red @All when the text contains it) and
				// type 3 a comment-on-photo phrase. Any other type leaves only the linked sender
				// name as the header.
				if(myNews.getNotice_type()==5){
					if(content.contains("@All")){
						strhead +="<a style=\"color:red\">@All:  " + "</a>";
					}else if(isSelf()){
						strhead +="@了您: ";
					}else{
						strhead +="@了Ta: ";
					}
				}
				if(myNews.getNotice_type()==3){
					if(isSelf()){
						strhead +="评论了您的照片:";
					}else{
						strhead +="评论了Ta的照片:";
					}
				}
				
				// Passes @word and #word runs through replaceAllStr before styling. The span
				// listener above decides its action by whether the clicked text starts with @ or
				// #.
				content = TextViewSpanHelper.replaceAllStr(content,"[@]\\S+");
				content = TextViewSpanHelper.replaceAllStr(content,"#[\\w-]+");
				TextViewSpanHelper.setTextViewStyle(strhead+content,mTxtContent,getContext(),listener);
			}
			
		}else if(mType == MyNewsView.TYPE_MESSAGE){
			if(myNews.getMember()!=null){
				ImageLoader.getInstance().displayImage(myNews.getMember().getAvatar(), mImgHeader, TTApplication.options);
			}
			LoggerUtil.i(TAG, "myNews.getNotice_type():"+myNews.getNotice_type());
			String strhead = myNews.getMember()!=null ? TextViewSpanHelper.setTextHref(myNews.getMember().getLogin_name(),myNews.getMember().getLogin_name()) : "";
			if(myNews.getNotice_type()==5){
				// Type 5 messages take their text from the comment, so such news must carry one.
				content = strhead+myNews.getProperties().getComment().getContent();
			}else if(isSelf()){
				content = strhead+" 关注了您";	
			}else{
				content = strhead+" 关注了Ta";	
			}
			
			mTxtContent.setText(content);
			TextViewSpanHelper.setTextViewStyle(content, mTxtContent,getContext(),listener);

			if(mMemberInfo!=null){
				LoggerUtil.i("View", "  url:" + TTApplication.getInstance().getUserInfo().getAvatar());
				// Unlike the other row kinds, the thumbnail here is the listed member's avatar,
				// not a share image.
				ImageLoader.getInstance().displayImage(mMemberInfo.getAvatar(), mImgImage, TTApplication.options);
			}
			
		}else{
			if(myNews.getMember()!=null){
				ImageLoader.getInstance().displayImage(myNews.getMember().getAvatar(), mImgHeader, TTApplication.options);
			}
			// A missing share or content becomes "", so the concatenation below never writes the
			// word null.
			String shareContent = myNews.getProperties().getShare()!=null ? myNews.getProperties().getShare().getContent() : null;
			if (shareContent == null) {
				shareContent ="";
			}
			if(isSelf()){
				// This branch reads the member without a null check, so praise news must carry a
				// member.
				content = TextViewSpanHelper.setTextHref(myNews.getMember().getLogin_name(),myNews.getMember().getLogin_name())+" 赞了您的照片:"+shareContent;	
			}else{
				content = TextViewSpanHelper.setTextHref(myNews.getMember().getLogin_name(),myNews.getMember().getLogin_name())+" 赞了Ta的照片:"+shareContent;	
			}
			// Only #word runs are rewritten here; @ mentions in praise text are left as they are.
			content = TextViewSpanHelper.replaceAllStr(content,"[#]\\S+");
			mTxtContent.setText(content);
			TextViewSpanHelper.setTextViewStyle(content, mTxtContent,getContext(),listener);
			if(myNews.getProperties().getShare()!=null){
				ImageLoader.getInstance().displayImage(myNews.getProperties().getShare().getImage_url(), mImgImage, TTApplication.options);
			}
		}
	}
	
	/**
	 * True only when mMemberInfo is set, a user is logged in and selectedMemberId equals that
	 * user's id. It chooses the 您 wording over the Ta wording in every row kind.
	 */
	public boolean isSelf(){
		LoggerUtil.i(TAG, "isSelf selectedMemberId:"+selectedMemberId+ "  TTApplication.getInstance().getUserInfo(): "+ TTApplication.getInstance().getUserInfo());
		if (mMemberInfo != null && TTApplication.getInstance().getUserInfo() != null && selectedMemberId
				.equals(TTApplication.getInstance().getUserInfo().getId())) {
			return true;
		}
		return false;
	}
	
	public String getSelectedMemberId() {
		return selectedMemberId;
	}

	public void setSelectedMemberId(String selectedMemberId) {
		this.selectedMemberId = selectedMemberId;
	}

	
}
