/*
 * Shows the user's wallet from a WalletInfo passed in through the launching Intent and hands it to
 * a WalletView; no network request is made here.
 */
package com.zallarel.tiantian.newui.activity.mine.wallet;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.mine.wallet.WalletView;

import com.zallarel.tiantian.http.beans.wallet.WalletInfo;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {
	
	/**
	 * Callers put a Serializable WalletInfo under this key; if the extra is absent,
	 * getSerializableExtra returns null and null is passed on to the view.
	 */
	public static final String EXTRA_WALLET_INFO = "WalletInfo";
	
	private WalletView walletView;
	
	private WalletInfo walletInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		
		walletView = (WalletView) findViewById(R.id.mywallet);
		
		loadWalletInfo();
	}
	
	/**
	 * Must run after setContentView and the findViewById above, because walletView has to exist
	 * before setInfo is called.
	 */
	private void loadWalletInfo() {
		walletInfo = (WalletInfo) getIntent().getSerializableExtra(EXTRA_WALLET_INFO);
		walletView.setInfo(walletInfo);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
