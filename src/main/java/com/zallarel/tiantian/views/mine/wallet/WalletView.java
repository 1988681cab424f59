/*
 * Wallet screen: it inflates its layout, wires five clickable items to this view, titles the
 * action bar and loads the avatar once at construction. setInfo stores the WalletInfo and shows or
 * hides the new-favor row and the more-discount link. onClick reads the stored WalletInfo to pick
 * the URL for the clicked item and opens it in X5WebViewActivity, so clicks made before setInfo
 * open an empty URL.
 */
package com.zallarel.tiantian.views.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.webviewactivity.X5WebViewActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.joooonho.SelectableRoundedImageView;

import unnamed.Constants;
import unnamed.FileUtil;
import com.zallarel.tiantian.http.beans.wallet.NewFavorInfo;
import unnamed.SharedPrefsHelper;
import unnamed.UrlItem;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.beans.wallet.WalletInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WalletView extends LinearLayout implements View.OnClickListener {

	private CommonActionBar actionBar;
	private SelectableRoundedImageView headerImage;

	private TextView newFavorText;
	private TextView moreDiscountText;
	private LinearLayout newFavorLayout;
	private ImageView moreIcon;

	private TextView orderHistoryText;
	private ImageView favorButton;
	private ImageView discountButton;

	// 数据
	private WalletInfo walletInfo;

	public WalletView(Context context) {
		super(context);
		initViews();
	}

	public WalletView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public WalletView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Called from every constructor, so each instance inflates its layout once and has all
	 * listeners set before use.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.wallet_view, this);
		this.orderHistoryText = (TextView) findViewById(R.id.orderhistory);
		orderHistoryText.setOnClickListener(this);

		this.moreDiscountText = (TextView) findViewById(R.id.to_more);
		moreDiscountText.setOnClickListener(this);

		// 给能领取更多优惠的标题加上下划线
		moreDiscountText.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		// Paint.setFlags replaces the whole flag set with the underline flag alone, dropping
		// anti-aliasing, so it has to be switched back on afterwards.
		moreDiscountText.getPaint().setAntiAlias(true);

		this.favorButton = (ImageView) findViewById(R.id.to_hui);
		favorButton.setOnClickListener(this);

		this.discountButton = (ImageView) findViewById(R.id.to_quan);
		discountButton.setOnClickListener(this);

		newFavorLayout = (LinearLayout) findViewById(R.id.newfavor);
		newFavorLayout.setOnClickListener(this);

		newFavorText = (TextView) findViewById(R.id.to_xiadan);

		headerImage = (SelectableRoundedImageView) findViewById(R.id.iv_header);
		// FIT_XY stretches the avatar to the view's bounds without keeping its aspect ratio.
		headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		headerImage.setOval(true);

		this.actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("我的钱包");
		actionBar.setCommonActionBarTextSizeLM();
		// The stored avatar URL is read under the key Constants.avatarType; when it is null or
		// empty the code turns to the local user info.
		String url = SharedPrefsHelper.getInstance().getString(
				Constants.avatarType);

		// 头像: 优先取已保存的地址, 否则读本地用户信息
		if (TextUtils.isEmpty(url)) {
			// If readFile yields null, url stays empty and no image request is made, leaving the
			// header as the layout draws it.
			UserInfo userInfo = (UserInfo) FileUtil.readFile(getContext(),
					"user_info");
			if (userInfo != null)
				url = userInfo.getAvatar();
		}

		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, headerImage,
					TTApplication.notShowImageOptions);
		}
	}

	/**
	 * A null info is stored but leaves both rows' visibility as it was; later clicks then fall
	 * back to empty URLs.
	 */
	public void setInfo(WalletInfo info) {
		this.walletInfo = info;
		if (info != null) {
			NewFavorInfo mNewFavorInfo = info.getNew_favor_info();

			if (mNewFavorInfo != null) {
				newFavorLayout.setVisibility(View.VISIBLE);
				// Concatenating with "" shows a null favor content as the text "null".
				newFavorText.setText(""
						+ mNewFavorInfo.getNew_favor_content());
			} else {
				newFavorLayout.setVisibility(View.GONE);
			}

			// 只有在有领更多优惠URL的时候才显示出来
			if (!TextUtils.isEmpty(info.getMore_discount_url())) {
				moreDiscountText.setVisibility(View.VISIBLE);
			} else {
				moreDiscountText.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Every case builds a fresh UrlItem with the same left title and passes it under the extra
		// key "UrlItem"; only the URL source differs.
		Intent h5Intent = null;
		UrlItem urlItem = null;
		switch (v.getId()) {
		case R.id.orderhistory:
			urlItem = new UrlItem();
			if (walletInfo != null) {
				// With no WalletInfo the URL is empty; with one, a null history URL becomes the
				// text "null" through the concatenation.
				urlItem.setUrl("" + walletInfo.getHistory_url());
			} else {
				urlItem.setUrl("");
			}
			urlItem.setLetfTitle("我的钱包");
			h5Intent = new Intent(getContext(), X5WebViewActivity.class);
			h5Intent.putExtra("UrlItem", urlItem);
			getContext().startActivity(h5Intent);
			break;

		case R.id.newfavor:
			urlItem = new UrlItem();
			// Both levels are checked because this URL lives in the nested NewFavorInfo, which may
			// be null even when WalletInfo is set.
			if (walletInfo != null && walletInfo.getNew_favor_info() != null) {
				urlItem.setUrl("" + walletInfo.getNew_favor_info().getNew_favor_url());
			} else {
				urlItem.setUrl("");
			}
			urlItem.setLetfTitle("我的钱包");
			h5Intent = new Intent(getContext(), X5WebViewActivity.class);
			h5Intent.putExtra("UrlItem", urlItem);
			getContext().startActivity(h5Intent);
			break;
		case R.id.to_hui:
			urlItem = new UrlItem();
			if (walletInfo != null) {
				urlItem.setUrl("" + walletInfo.getFavor_url());
			} else {
				urlItem.setUrl("");
			}
			urlItem.setLetfTitle("我的钱包");
			h5Intent = new Intent(getContext(), X5WebViewActivity.class);
			h5Intent.putExtra("UrlItem", urlItem);
			getContext().startActivity(h5Intent);

			break;
		case R.id.to_quan:
			urlItem = new UrlItem();
			if (walletInfo != null) {
				urlItem.setUrl("" + walletInfo.getDiscount_url());
			} else {
				urlItem.setUrl("");
			}
			urlItem.setLetfTitle("我的钱包");
			h5Intent = new Intent(getContext(), X5WebViewActivity.class);
			h5Intent.putExtra("UrlItem", urlItem);
			getContext().startActivity(h5Intent);
			break;

		case R.id.to_more:
			urlItem = new UrlItem();
			if (walletInfo != null) {
				urlItem.setUrl("" + walletInfo.getMore_discount_url());
			} else {
				urlItem.setUrl("");
			}
			urlItem.setLetfTitle("我的钱包");
			h5Intent = new Intent(getContext(), X5WebViewActivity.class);
			h5Intent.putExtra("UrlItem", urlItem);
			getContext().startActivity(h5Intent);
			break;
		// Clicks from any other view id are ignored.
		default:
			break;
		}
	}
}
