/*
 * Lets the user link or unlink a Sina Weibo account. setResult switches the screen between the
 * linked state, which shows only the cancel button and a check icon, and the unlinked state, which
 * shows the begin and exit buttons. Begin reuses a stored token when possible and otherwise runs
 * OAuth. Both paths end in syncWeibo, which posts the token and finishes the hosting activity when
 * the post succeeds. The context is cast to Activity throughout, so the view must be hosted by
 * one.
 */
package com.zallarel.tiantian.views.userinformation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import unnamed.AccountRequest;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.SharedPrefsHelper;
import com.zallarel.tiantian.http.beans.userinfor.WeiboStatus;
import unnamed.ThirdPartyLoginRequest;
import unnamed.TokenStore;
import unnamed.ToastUtils;

/**
 * 新浪微博同步
 * 
 *
 */
public class WeiboSyncView extends LinearLayout implements View.OnClickListener {
	TextView titleView;
	TextView contentView;
	TextView beginButton;
	TextView exitButton;
	TextView cancelButton;
	
	public WeiboSyncView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public WeiboSyncView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WeiboSyncView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_weibosync, this);
		
		titleView = (TextView)findViewById(R.id.wbsync_title);
		contentView = (TextView)findViewById(R.id.wbsync_content);
		
		beginButton = (TextView)findViewById(R.id.wbsync_begin);
		beginButton.setOnClickListener(this);
		exitButton = (TextView)findViewById(R.id.wbsync_exit);
		exitButton.setOnClickListener(this);
		cancelButton = (TextView)findViewById(R.id.wbsync_cancel);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * The caller passes the current sync status. Until this is called, the views keep whatever the
	 * layout defines.
	 */
	public void setResult(boolean is_sync) {
		if(is_sync) {
			beginButton.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			
			titleView.setText("你已经同步成功");
			// setCompoundDrawables draws a drawable at its existing bounds, so the bounds are set
			// to the drawable's minimum size first; without this the icon under the title would
			// not appear.
			Drawable syncedDrawable = getContext().getResources().getDrawable(
					R.drawable.selected);
			syncedDrawable.setBounds(0, 0, syncedDrawable.getMinimumWidth(),
					syncedDrawable.getMinimumHeight());
			titleView.setCompoundDrawables(null, null, null, syncedDrawable);
			
			contentView.setText("你可以取消同步授权,天天掌传和新浪微博的数据将不再同步。");
		} else {
			titleView.setText(getContext().getResources().getString(R.string.weibo_sync_title));
			// The icon is removed explicitly, so switching from the linked state back to the
			// unlinked one clears it.
			titleView.setCompoundDrawables(null, null, null, null);
			contentView.setText(getContext().getResources().getString(R.string.weibo_sync_content));
			
			beginButton.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wbsync_begin:
			// The stored token is reused only when the SDK reports an existing authorization and
			// an expiry is stored. open_id and open_token are not checked, so empty values are
			// passed on unchanged.
			if (OauthHelper.isAuthenticated(getContext(), SHARE_MEDIA.SINA)) {
				String token_expire_at = SharedPrefsHelper.getInstance()
						.getString("token_expire_at");
				String open_id = SharedPrefsHelper.getInstance().getString(
						"open_id");
				String open_token = SharedPrefsHelper.getInstance().getString(
						"open_token");
				if (TextUtils.isEmpty(token_expire_at)) {
					SinaWeiboSSO((Activity) getContext());
				} else {
					syncWeibo(token_expire_at, open_id, open_token);
				}
			} else {
				SinaWeiboSSO((Activity) getContext());
			}
			break;
		case R.id.wbsync_exit:
			((Activity)getContext()).finish();
			break;
		// The activity is finished right after the request is posted, without waiting for its
		// result.
		case R.id.wbsync_cancel:
			cancelSync();
			((Activity)getContext()).finish();
			break;
		default:
			break;
		}
	}
	
	private void cancelSync() {
		AccountRequest task = new AccountRequest();
		task.setBeanClass(WeiboStatus.class);
		task.doPost(getContext());
	}

	/**
	 * Runs Sina OAuth through the social SDK with the SDK's own toasts turned off, so this view's
	 * messages are the only feedback. Start and cancel do nothing. An error shows a retry toast.
	 */
	public void SinaWeiboSSO(Activity activity) {
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		SocializeConfig config = SocializeConfig.getSocializeConfig();
		config.closeToast();
		mController.getConfig().setSinaCallbackUrl("http://www.callback.example");
		mController.doOauthVerify(activity, SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						ToastUtils.showMessage(WeiboSyncView.this.getContext(),
								"授权失败,请重试");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// Only a non-empty uid is required. expires_in and access_key are stored
						// and sent as received, even if they are null.
						if (value != null
								&& !TextUtils
										.isEmpty(value.getString("uid"))) {
							// The values are saved before syncing, in the same order that onClick
							// reads them back (expiry, id, token), so a later begin can skip
							// OAuth.
							TokenStore.saveToken(
									value.getString("expires_in"),
									value.getString("uid"),
									value.getString("access_key"));
							syncWeibo(value.getString("expires_in"),
									value.getString("uid"),
									value.getString("access_key"));
						} else {
							ToastUtils.showMessage(WeiboSyncView.this.getContext(),
									"授权失败,请重试");
							return;
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}
	
	/**
	 * Posts the expiry, id and token with a fixed type argument of 2. On success the toast is
	 * shown and the activity finished only if it is not already finishing, so a late callback does
	 * nothing. An error shows the server message with no such check.
	 */
	private void syncWeibo(String token_expire_at, String open_id, String open_token) {
		ThirdPartyLoginRequest task = new ThirdPartyLoginRequest(
				token_expire_at, open_id, open_token,
				2);
		task.setBeanClass(WeiboStatus.class);
		task.setCallBack(new IHttpResponseHandler<WeiboStatus>() {
			@Override
			public void onSuccess(int statusCode, WeiboStatus result) {
				if (!((Activity)WeiboSyncView.this.getContext()).isFinishing()) {
					ToastUtils.showMessage(WeiboSyncView.this.getContext(), "同步完成");
					((Activity)WeiboSyncView.this.getContext()).finish();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(int statusCode, String error) {
				ToastUtils.showMessage(WeiboSyncView.this.getContext(), "同步失败:" +error);
			}
		});
		task.doPost(getContext());
	}
}
