/*
 * Builds a share sheet for one post and sends the chosen text and image to Sina Weibo, QQ Zone,
 * WeChat moments or WeChat friends. showDialog wires each platform button to pick the text, call
 * the matching static share method and then dismiss the sheet. Weibo sharing needs a saved OAuth
 * token: without one, a tap only starts web authorization, and AuthListener stores the token so
 * that the next tap reaches the compose dialog. Weibo posts report their result through the shared
 * mListener toasts. The QQ path and Weibo authorization cast the given Context to Activity, so
 * callers should pass an Activity.
 */
package com.zallarel.tiantian.utils.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.ui.qq.QQApiService;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.wx.WXApiService;
import com.zallarel.tiantian.weiboutlis.AccessTokenKeeper;
import com.zallarel.tiantian.weiboutlis.StatusesAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class ShowShareDialog {

	public static void showDialog(final String id, final String memberId,
			final String original_content, final String image_url,
			final String share_title, final String currentMemberId,
			final Context mContext) {
		final Dialog dialog = new IgDialogBuilder(mContext,
				R.layout.share_dialog, R.style.ListDialog).setCancelable(true)
				.setCanceledOnTouchOutside(true).create();

		// The layout also holds delete, report and keep actions, which are hidden here so that
		// only the share targets and cancel remain.
		dialog.findViewById(R.id.delete).setVisibility(View.GONE);
		dialog.findViewById(R.id.report_button).setVisibility(View.GONE);
		dialog.findViewById(R.id.keep_button).setVisibility(View.GONE);
		ImageView mShareToSinaButton = (ImageView) dialog
				.findViewById(R.id.share_to_sina);
		ImageView mShareToQzoneButton = (ImageView) dialog
				.findViewById(R.id.share_to_qzone);
		ImageView shareToWXZoneButton = (ImageView) dialog
				.findViewById(R.id.share_to_wxzone);
		ImageView shareToWXFriendsButton = (ImageView) dialog
				.findViewById(R.id.share_to_wx_friends);
		Button mCancelButton = (Button) dialog.findViewById(R.id.cancel_button);

		mShareToSinaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A non-empty share_title wins. original_content is used only when the title is
				// empty, because content then still holds the default string. Otherwise the
				// default from_tiantian string is used. For example, title "" with original "hi"
				// gives "hi", and title "T" with original "hi" gives "T".
				String content = mContext.getResources().getString(
						R.string.from_tiantian);
				if (!TextUtils.isEmpty(share_title)) {
					content = share_title;
				}
				if (!TextUtils.isEmpty(original_content)
						&& !content.equals(share_title)) {
					content = original_content;
				}

				// The redirect link carries the post's member id and share id.
				String shareUrl = "http://www.share.example/shareredirect.html?page_type=0&entrance=3&member_id="
						+ memberId + "&share_id=" + id;

				shareToSina(id, memberId, image_url, content, shareUrl,
						mContext);
				dialog.dismiss();
			}
		});
		mShareToQzoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Same text choice as the Weibo button, but each branch passes its chosen text
				// straight to shareToQZone.
				String content = mContext.getResources().getString(
						R.string.from_tiantian);
				if (!TextUtils.isEmpty(share_title)) {
					content = share_title;
				}
				if (!TextUtils.isEmpty(original_content)
						&& !content.equals(share_title)) {

					shareToQZone(image_url, original_content, id,
							currentMemberId, mContext);
				} else {
					shareToQZone(image_url, content, id, currentMemberId,
							mContext);
				}

				dialog.dismiss();
			}
		});

		shareToWXZoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same text choice again, sent to WeChat moments.
				String content = mContext.getResources().getString(
						R.string.from_tiantian);
				if (!TextUtils.isEmpty(share_title)) {
					content = share_title;
				}
				if (!TextUtils.isEmpty(original_content)
						&& !content.equals(share_title)) {
					shareToWXZone(id, memberId, image_url, original_content,
							currentMemberId, mContext);
				} else {
					shareToWXZone(id, memberId, image_url, content,
							currentMemberId, mContext);
				}

				dialog.dismiss();
			}
		});

		shareToWXFriendsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same text choice again, sent to WeChat friends.
				String content = mContext.getResources().getString(
						R.string.from_tiantian);
				if (!TextUtils.isEmpty(share_title)) {
					content = share_title;
				}
				if (!TextUtils.isEmpty(original_content)
						&& !content.equals(share_title)) {
					shareToWXFriends(id, memberId, image_url, original_content,
							currentMemberId, mContext);
				} else {
					shareToWXFriends(id, memberId, image_url, content,
							currentMemberId, mContext);
				}

				dialog.dismiss();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so a cancel listener on the dialog also fires.
				dialog.cancel();
			}
		});

		dialog.show();
	}

	@SuppressLint("InflateParams")
	public static void shareToSina(final String id, final String memberId,
			final String url, final String contentText, String subtext,
			final Context mContext) {

		Oauth2AccessToken mAccessToken = AccessTokenKeeper
				.readAccessToken(mContext);
		// With no token or an expired one, start web OAuth and return without posting;
		// AuthListener saves the token for the next tap.
		if (mAccessToken == null || !mAccessToken.isSessionValid()) {

			SsoHandler mSsoHandler = new SsoHandler((Activity) mContext,
					new AuthInfo((Activity) mContext, "YOUR_WEIBO_APP_KEY",
							"http://www.redirect.example",
							"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
			mSsoHandler.authorizeWeb(new AuthListener());
		} else {
			if (mAccessToken != null && mAccessToken.isSessionValid()) {

				// The compose dialog previews the image from url and lets the user type text that
				// goes in front of the chosen content.
				ViewGroup view = (ViewGroup) LayoutInflater.from(mContext)
						.inflate(R.layout.share_to_sina, null);
				IgImageView iv = (IgImageView) view
						.findViewById(R.id.sina_image);
				iv.setUrl(url);
				final EditText et = (EditText) view
						.findViewById(R.id.sina_text);
				new IgDialogBuilder(mContext)
						.setTitle(R.string.share_to_weibo)
						.setView(view)
						.setPositiveButton(R.string.share,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {

										// The token is read again from the application context at
										// send time instead of reusing the one checked above.
										Oauth2AccessToken mAccessToken = AccessTokenKeeper
												.readAccessToken(TTApplication
														.getInstance()
														.getApplicationContext());
										StatusesAPI mStatusesAPI = new StatusesAPI(
												TTApplication
														.getInstance()
														.getApplicationContext(),
												"YOUR_WEIBO_APP_KEY", mAccessToken);

										// The status is the user's text, then " >> ", then the
										// chosen content, then a fixed attribution suffix, with
										// url as the image; mListener shows a toast for the
										// outcome.
										mStatusesAPI
												.uploadUrlText(
														et.getText()
																.toString()
																+ " >> "
																+ contentText
																+ "来自@示例应用",
														url,
														null,
														null,
														null,
														mListener);
									}
								})
						.setNegativeButton(R.string.disagree_share_sina, null)
						.create().show();
			}
		}
	}

	/**
	 * Obtains the Tencent instance for the Activity before sharing. The title is a single space,
	 * and the logged-in member id is sent along with the share id.
	 */
	private static void shareToQZone(String url, String contentText,
			String shareId, String login_member_id, Context mContext) {
		QQApiService service = new QQApiService();
		service.getTencent((Activity) mContext);
		service.doShareToQzone((Activity) mContext, " ", contentText, url,
				shareId, login_member_id);
	}

	private static void shareToWXZone(String photoId, String memberId,
			String url, String subtext, String currentUserId, Context mContext) {
		// Any exception, including a non-Activity Context failing the cast, is caught and ignored,
		// so a failed WeChat moments share ends without feedback.
		try {
			WXApiService service = new WXApiService();
			service.doShareToWXZone((Activity) mContext, " ", subtext, url,
					photoId, memberId, currentUserId);
		} catch (Exception e) {
		}
	}

	private static void shareToWXFriends(String photoId, String memberId,
			String url, String subtext, String currentUserId, Context mContext) {
		// Same silent error handling as shareToWXZone, but the share goes to WeChat friends
		// instead of moments.
		try {
			WXApiService service = new WXApiService();
			service.doShareToWXFriends((Activity) mContext, " ", subtext, url,
					photoId, memberId, currentUserId);
		} catch (Exception e) {
		}
	}

	/**
	 * Receives the result of the Weibo web authorization started in shareToSina; cancel and errors
	 * return without any feedback.
	 */
	static class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(TTApplication.getInstance()
						.getApplicationContext(), mAccessToken);
				TTUtils.showToast(
						TTApplication.getInstance().getApplicationContext(),
						"微博授权成功");
			} else {
				// An invalid token that came back with a code shows a failure toast; with no code,
				// nothing is shown.
				String code = values.getString("code");
				if (!TextUtils.isEmpty(code)) {
					TTUtils.showToast(
							TTApplication.getInstance().getApplicationContext(),
							"微博授权失败");
				}
			}

		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
		}

	}

	/**
	 * One static listener is shared by every Weibo upload; the success toast appears only for a
	 * non-empty response.
	 */
	static RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				TTUtils.showToast(TTApplication.getInstance()
						.getApplicationContext(), "发送微博成功");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			TTUtils.showToast(TTApplication.getInstance()
					.getApplicationContext(), "发送微博失败");
		}
	};
}
