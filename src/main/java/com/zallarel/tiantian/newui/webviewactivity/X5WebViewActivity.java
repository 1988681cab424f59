/*
 * Hosts a web page in a BridgeWebView, loading the URL from the UrlItem extra with token, member
 * id, coordinate and optional id and mp_id query parameters appended. Named bridge handlers are
 * registered for the page's JavaScript. Each one parses the JSON payload into an envelope and then
 * opens a native screen, the dialer, a share dialog or a payment. Payment is a round trip:
 * payHandler stores payOrderNo and starts PaymentActivity with REQUEST_PAY. onActivityResult reads
 * the outcome, calls the page's pay_success handler or reloads the page, then clears payOrderNo.
 * The chrome client drives the progress bar and title, and the back key walks web history before
 * leaving.
 */
package com.zallarel.tiantian.newui.webviewactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.MarkPlacePhotoListActivity;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBarForX5;
import com.pingplusplus.android.PaymentActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityEnvelope;
import unnamed.AreaEnvelope;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.zallarel.tiantian.config.AppConfig;
import unnamed.Constants;
import unnamed.H5ShareDialog;
import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.beans.MarkPlace;
import unnamed.MemberEnvelope;
import unnamed.MobileEnvelope;
import unnamed.OrderNumber;
import unnamed.PaymentOrder;
import unnamed.ShareEnvelope;
import unnamed.ShareIdEnvelope;
import unnamed.TagEnvelope;
import unnamed.UrlItem;

public class X5WebViewActivity extends BaseActivity {
	
	/**
	 * Intent extra key under which callers pass the Serializable UrlItem to load.
	 */
	public static final String EXTRA_URL_ITEM = "UrlItem";
	/**
	 * Request code used to start PaymentActivity and matched again in onActivityResult.
	 */
	private static final int REQUEST_PAY = 1;

	private UrlItem urlItem;

	private BridgeWebView webView; 
	private ProgressBar progressBar = null;
	private CommonActionBarForX5 actionBar;

	/**
	 * Kept so a showing dialog is reused by shareHandler and dismissed in onDestroy.
	 */
	H5ShareDialog shareDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_x5);
		// initViews must run first because loadPageUrl calls webView.loadUrl, and initViews
		// assigns webView.
		initViews();
		loadPageUrl();
	}

	private void loadPageUrl() {
		// With no UrlItem or an empty URL, nothing is loaded and the page stays blank.
		urlItem = (UrlItem) getIntent().getSerializableExtra(EXTRA_URL_ITEM);
		if (urlItem != null && !TextUtils.isEmpty(urlItem.getUrl())) {
			
			String member_id = "";
			if(TTApplication.getInstance().getUserInfo()!=null){
				// member_id stays an empty string when no user is logged in.
				member_id = TTApplication.getInstance().getUserInfo().getId()+"";
			}
			String token = AppConfig.token +"";
			// A longitude or latitude of -1 is sent as 0.0. The result is "lon,lat", for example
			// "0.0,0.0" when neither is known.
			String coordinate = (TTApplication.getInstance().getLont() == -1 ? 0.0 : TTApplication.getInstance().getLont()) +","+(TTApplication.getInstance().getLat() == -1 ? 0.0 : TTApplication.getInstance().getLat());
			
			String webUrl ;
			// The token parameter opens the query with '?' when the URL ends in html or has no
			// '?', and with '&' otherwise. Example: "p?x=1" becomes "p?x=1&token=T", and "a.html"
			// becomes "a.html?token=T".
			if (urlItem.getUrl().endsWith("html") || !urlItem.getUrl().contains("?")) {
				webUrl = urlItem.getUrl() + "?token=" + token;
			} else {
				webUrl = urlItem.getUrl() + "&token=" + token;
			}
			// These checks test the incoming URL, not webUrl, so a parameter the caller already
			// put in the URL is not added twice.
			if (!urlItem.getUrl().contains("member_id")) {
				webUrl = webUrl + "&member_id=" + member_id;
			}
			if (!urlItem.getUrl().contains("coordinate")) {
				webUrl = webUrl + "&coordinate=" + coordinate;
			}
			// id and mp_id are added only when the UrlItem has a value and the URL lacks the
			// parameter. For id, only an existing "&id" counts as present.
			if(!TextUtils.isEmpty(urlItem.getId()) && !urlItem.getUrl().contains("&id")) {
				webUrl = webUrl + "&id="  +  urlItem.getId();
			}
			if(!TextUtils.isEmpty(urlItem.getMp_id()) && !urlItem.getUrl().contains("mp_id")) {
				webUrl = webUrl + "&mp_id="  +  urlItem.getMp_id();
			}
			webView.loadUrl(webUrl);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		webView = (BridgeWebView) findViewById(R.id.mywebview);
		actionBar = (CommonActionBarForX5) findViewById(R.id.view_action_bar);
		actionBar.setCommonActionBarTextSizeLM();
		actionBar.setRigthBtn(R.drawable.h5_refresh, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView != null){
					webView.reload();
				}
			}
		});
		actionBar.setLeftImage(R.drawable.x5_close, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Matches the 0 to 100 range that onProgressChanged reports.
		progressBar.setMax(100);
		progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.color_progressbar));
		
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setBlockNetworkImage(false);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// The handler fields are set by field initializers, which run before onCreate, so none of
		// them is null when registered here.
		webView.setWebChromeClient(chromeClient);

		// The first argument is the name the page's JavaScript calls. None of these handlers
		// invoke the CallBackFunction, so the page gets no reply.
		webView.registerHandler("share", shareHandler);
		webView.registerHandler("mp_id", markPlaceHandler);
		webView.registerHandler("share_photo", sharePhotoHandler);
		webView.registerHandler("member_name", memberNameHandler);
		webView.registerHandler("activity", activityHandler);
		webView.registerHandler("tag", tagHandler);
		webView.registerHandler("mobile_no", telHandler);
		webView.registerHandler("wx_pay", payHandler);
	}
	
	
	
	/**
	 * 支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the payment request is handled here. Other result codes
		// fall through to the share callback below.
		if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if(bundle != null){
					String result = bundle.getString("pay_result");
					if(!TextUtils.isEmpty(result)){
						// Success also needs a pending payOrderNo. The order number is sent to the
						// page's pay_success handler as JSON built from OrderNumber.
						if (result.equals("success") && !TextUtils.isEmpty(payOrderNo)) {
							// 支付成功
							Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
							
							OrderNumber mPayBackInfo = new OrderNumber();
							mPayBackInfo.setOrder_no(payOrderNo);
							String backInfo = JSON.toJSONString(mPayBackInfo);
							webView.callHandler("pay_success", backInfo, new CallBackFunction() {
								@Override
								public void onCallBack(String data) {
								}
							});
						} else if (result.equals("fail")) {
							// 支付失败
							Toast.makeText(mContext, "付款失败", Toast.LENGTH_SHORT).show();
							// Fail, cancel and invalid each show a toast and reload the page. Any
							// other result string does nothing.
							if(webView != null){
								webView.reload();
							}
						} else if (result.equals("cancel")) {
							// 交易取消
							Toast.makeText(mContext, "付款取消", Toast.LENGTH_SHORT).show();
							if(webView != null){
								webView.reload();
							}
						} else if (result.equals("invalid")) {
							// 支付失败
							Toast.makeText(mContext, "付款失败", Toast.LENGTH_SHORT).show();
							if(webView != null){
								webView.reload();
							}
						}
					}
					// Clears the pending order whenever the result bundle was present, so a later
					// result cannot reuse it.
					payOrderNo = "";
				}
			}
		}
		
		// 分享回调
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Runs for every result, including payment ones. The result is forwarded only when the
		// share service returns an SSO handler for this request code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Order number of the payment in progress, shared by payHandler and onActivityResult. An empty
	 * value means none is pending.
	 */
	private String payOrderNo = "";
	private BridgeHandler payHandler = new BridgeHandler() {
		@Override
		public void handler(String data, CallBackFunction function) {
			// Cleared first so a payload that fails to parse leaves no stale order number behind.
			payOrderNo = "";
			LoggerUtil.i(TAG, "payBridgeHandler data = " + data);
			try {
				if (!TextUtils.isEmpty(data)) {
					PaymentOrder payResult = JSON.parseObject(data, PaymentOrder.class);
					if(payResult != null){
						payOrderNo = payResult.getOrder_no()+"";
						
						Intent intent = new Intent(mContext,PaymentActivity.class);
						// The raw JSON payload, not the parsed PaymentOrder, is passed whole as
						// the charge extra.
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
						startActivityForResult(intent, REQUEST_PAY);
					}
				}
			} catch (Exception e) {
				LoggerUtil.i(TAG, "payBridgeHandler Exception = " + e.toString());
			}
		}
	};
	
	private BridgeHandler telHandler = new BridgeHandler() {
		@Override
		public void handler(String data, CallBackFunction function) {
			LoggerUtil.i(TAG, "telBridgeHandler data = " + data);
			try {
				if (!TextUtils.isEmpty(data)) {
					MobileEnvelope tel = JSON.parseObject(data, MobileEnvelope.class);
					// This if has no braces and governs the inner try, so the dialer opens only
					// when a mobile number is present.
					if(tel != null && tel.getDatas()!=null &&!TextUtils.isEmpty(tel.getDatas().getMobile_no()))
					try {
						String url = "tel:" + tel.getDatas().getMobile_no();
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call.
						Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					} catch (Exception e) {
						// The inner catch logs a failure to start the dialer separately from a
						// parse failure.
						LoggerUtil.e(TAG, "telBridgeHandler dial Exception = " + e.toString());
					}
				}
			} catch (Exception e) {
				LoggerUtil.e(TAG, "telBridgeHandler Exception = " + e.toString());
			}
		}
	};
	
	private BridgeHandler tagHandler = new BridgeHandler() {
		@Override
		public void handler(String data, CallBackFunction function) {
			LoggerUtil.i(TAG, "tagBridgeHandler data = " + data);
			try {
				if (!TextUtils.isEmpty(data)) {
					TagEnvelope tag = JSON.parseObject(data,TagEnvelope.class);
					// Opens PlaceTagPhotoActivity only when tag_name is non-empty. A JSON parse
					// error is caught and logged below.
					if(tag != null&& tag.getDatas()!=null && !TextUtils.isEmpty(tag.getDatas().getTag_name())){
						
						Intent intent = new Intent(mContext, PlaceTagPhotoActivity.class);
						intent.putExtra("tag_name", "" + tag.getDatas().getTag_name());
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				LoggerUtil.e(TAG, "activityBridgeHandler Exception = " + e.toString());
			}
		}
	};
	
	private BridgeHandler activityHandler = new BridgeHandler() {
		@Override
		public void handler(String data, CallBackFunction function) {
			LoggerUtil.i(TAG, "activityBridgeHandler data = " + data);
			try {
				if (!TextUtils.isEmpty(data)) {
					ActivityEnvelope activity = JSON.parseObject(data,ActivityEnvelope.class);
					// Opens ActivityDetailActivity only when activity_id is non-empty, with a
					// fixed title text in the title extra.
					if(activity != null&& activity.getDatas()!=null && !TextUtils.isEmpty(activity.getDatas().getActivity_id())){
						Intent intent = new Intent(mContext, ActivityDetailActivity.class);
						intent.putExtra("acitivity_id", "" + activity.getDatas().getActivity_id());
						intent.putExtra("acitivity_titile", "活动");
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				LoggerUtil.e(TAG, "activityBridgeHandler Exception = " + e.toString());
			}
		}
	};
	
	private BridgeHandler memberNameHandler = new BridgeHandler() {
		@Override
		public void handler(String data, CallBackFunction function) {
			LoggerUtil.i(TAG, "memberNameBridgeHandler data = " + data);
			try {
				if (!TextUtils.isEmpty(data)) {
					MemberEnvelope memberName = JSON.parseObject(data,MemberEnvelope.class);
					// Opens UserInfoActivity only when member_id is non-empty.
					if(memberName != null&& memberName.getDatas()!=null && !TextUtils.isEmpty(memberName.getDatas().getMember_id())){
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						intent.putExtra("member_id", "" + memberName.getDatas().getMember_id());
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				LoggerUtil.e(TAG, "memberNameBridgeHandler Exception = " + e.toString());
			}
		}
	};
	
	private BridgeHandler sharePhotoHandler = new BridgeHandler() {
		@Override
		public void handler(String data, CallBackFunction function) {
			LoggerUtil.i(TAG, "sharePhotoBridgeHandler data = " + data);
			try {
				if (!TextUtils.isEmpty(data)) {
					ShareIdEnvelope sharePhoto = JSON.parseObject(data,ShareIdEnvelope.class);
					// Opens OnePhotoDetailActivity only when share_id is non-empty.
					if(sharePhoto != null&& sharePhoto.getDatas()!=null && !TextUtils.isEmpty(sharePhoto.getDatas().getShare_id())){
						Intent intent = new Intent(mContext,OnePhotoDetailActivity.class);
						intent.putExtra("share_id", "" + sharePhoto.getDatas().getShare_id());
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				LoggerUtil.i(TAG, "sharePhotoBridgeHandler Exception = " + e.toString());
			}
		}
	};
	
	private BridgeHandler markPlaceHandler = new BridgeHandler() {
		@Override
		public void handler(String data, CallBackFunction function) {
			LoggerUtil.i(TAG, "mpIdBridgeHandler data = " + data);
			try {
				if (!TextUtils.isEmpty(data)) {
					AreaEnvelope mpId = JSON.parseObject(data,AreaEnvelope.class);
					// Only datas is checked for null here, and its fields are passed through as
					// given. The MarkPlace goes to MarkPlacePhotoListActivity with an empty image
					// URL.
					if(mpId != null&& mpId.getDatas()!=null ){
						MarkPlace markPlace = new MarkPlace();
						markPlace.setId(mpId.getDatas().getMp_id());
						markPlace.setName(mpId.getDatas().getArea_name());
						markPlace.setImage_url("");
						// A coordinate with no comma gives an empty list. A part that is not a
						// number throws, and the catch below logs it, so nothing opens.
						List<Double> coordinate = parseCoordinate(mpId.getDatas().getCoordinate());
						markPlace.setCoordinate(coordinate);
						Intent intent = new Intent(mContext,MarkPlacePhotoListActivity.class);
						intent.putExtra("place",markPlace);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				LoggerUtil.i(TAG, "mpIdBridgeHandler Exception = " + e.toString());
			}
		}
		
	};
	
	private BridgeHandler shareHandler = new BridgeHandler() {
		@Override
		public void handler(String data, CallBackFunction function) {
			LoggerUtil.i(TAG, "shareBridgeHandler data = " + data);
			try {
				if (!TextUtils.isEmpty(data)) {
					ShareEnvelope share = JSON.parseObject(data,ShareEnvelope.class);
					if(share != null&& share.getDatas()!=null ){
						// A new dialog is built only when none exists or the old one is closed, so
						// a share call that arrives while a dialog is showing leaves that dialog
						// as it is.
						if(shareDialog == null || !shareDialog.isShowing()){
							shareDialog = new H5ShareDialog(mContext, ""+ share.getDatas().getShare_title(), "" + share.getDatas().getShare_dsc(), ""+ share.getDatas().getShare_url(), ""+ share.getDatas().getShare_photo(), "");
						}
						if(!shareDialog.isShowing()){
							shareDialog.show();
						}
					}
				}
			} catch (Exception e) {
				LoggerUtil.i(TAG, "sharePhotoBridgeHandler Exception = " + e.toString());
			}
		}
	};
	
	/**
	 * Parses a "lon,lat" string; returns an empty list when there is no comma.
	 */
	private List<Double> parseCoordinate(String coordinate) {
		// Example: "116.4,39.9" gives [116.4, 39.9]. Parts after the second are ignored.
		List<Double> result = new ArrayList<Double>();
		if (coordinate != null && coordinate.contains(",")) {
			String parts[] = coordinate.split(",");
			result.add(Double.valueOf(Double.valueOf(parts[0])));
			result.add(Double.valueOf(Double.valueOf(parts[1])));
		}
		return result;
	}
	
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView arg0, int newProgress) {
			progressBar.setProgress(newProgress);
			// The bar stays visible while loading and is hidden once progress reaches 100.
			if (progressBar != null && newProgress != 100) {
				progressBar.setVisibility(View.VISIBLE);
			} else if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onReceivedTitle(WebView webView, String title) {
			super.onReceivedTitle(webView, title);
			// Empty titles are ignored, so the bar keeps the previous title.
			if (actionBar != null && !TextUtils.isEmpty(title)) {
				actionBar.setTitle("" + title);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page's history first. The default handling, which can close the
		// activity, runs only when there is no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing so its window does not outlive the activity.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
