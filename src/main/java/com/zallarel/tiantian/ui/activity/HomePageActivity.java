/*
 * Hosts the five-tab home screen. A RadioGroup of tabs decides which of four fragments is visible
 * in R.id.home_page_content, and the middle publish tab opens the capture screen instead. onCreate
 * records the screen size and registers a logout receiver that closes the activity. initView then
 * builds a tab list and a fragment list indexed the same way, reusing any fragments the
 * FragmentManager restored by tag. onCheckedChanged maps a checked id to its index, and
 * switchContent hides the old fragment and shows or adds the new one, so each fragment keeps its
 * state across tab switches.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.capture.CaptureActivity;
import com.zallarel.tiantian.ui.fragment.FoundFragment;
import com.zallarel.tiantian.ui.fragment.HeadlinesFragment;
import com.zallarel.tiantian.ui.fragment.NearbysFragment;
import com.zallarel.tiantian.ui.fragment.ProfileFragment;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import unnamed.BroadcastUtils;

public class HomePageActivity extends AbsBaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "HomePageActivity";

	private RadioGroup radioGroup;
	private RadioButton tab1, tab2, tab3, tab4, tab5;
	private HeadlinesFragment homeTab1;
	private NearbysFragment homeTab2;
	private FoundFragment homeTab3;
	private ProfileFragment homeTab4;
	
	private FragmentManager fm;
	/**
	 * These tags let initView find fragments restored after recreation, and tagOf maps a fragment
	 * back to its tag when it is first added.
	 */
	private final String TAB1_TAG = "one";
	private final String TAB2_TAG = "two";
	private final String TAB3_TAG = "three";
	private final String TAB4_TAG = "four";
	/**
	 * Index i here matches index i in tabList; slot 2 belongs to the publish tab.
	 */
	private List<Fragment> fragmentList;
	private List<RadioButton> tabList;
	/**
	 * This is the fragment currently shown; switchContent compares against it to skip a
	 * transaction when the target is already visible.
	 */
	private Fragment mContent;
	/**
	 * Index into tabList of the last tab that showed content, starting at 0 (the first tab); the
	 * publish tab never sets this value.
	 */
	private int currCheckPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtil.i(TAG, "onCreate");
		setContentView(R.layout.activity_home_page);
		// Runs before initView so the static screen size in TTApplication is set before any
		// fragment is created.
		getDisplaySize();
		IntentFilter iFilter = new IntentFilter("com.zallarel.tiantian.LOGOUT");
		// The activity finishes when the logout action is broadcast; onDestroy unregisters this
		// receiver.
		BroadcastUtils.registerOwnReceiver(this, mReceiver, iFilter);
		initView();
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.home_page_radiogroup);
		tab1 = (RadioButton) findViewById(R.id.home_page_radio_home);
		tab2 = (RadioButton) findViewById(R.id.home_page_radio_nearby);
		tab3 = (RadioButton) findViewById(R.id.home_page_radio_publish);
		tab4 = (RadioButton) findViewById(R.id.home_page_radio_find);
		tab5 = (RadioButton) findViewById(R.id.home_page_radio_prifile);
		
		tabList = new ArrayList<RadioButton>();
		tabList.add(tab1);
		tabList.add(tab2);
		tabList.add(tab3);
		tabList.add(tab4);
		tabList.add(tab5);
		
		radioGroup.setOnCheckedChangeListener(this);

		fragmentList = new ArrayList<Fragment>();
		fm = getSupportFragmentManager();
		// After recreation the FragmentManager has already restored fragments under these tags, so
		// they are reused rather than duplicated; otherwise fresh instances are built.
		homeTab1 = fm.findFragmentByTag(TAB1_TAG) != null ? (HeadlinesFragment) fm.findFragmentByTag(TAB1_TAG) : new HeadlinesFragment();
		homeTab2 = fm.findFragmentByTag(TAB2_TAG) != null ? (NearbysFragment) fm.findFragmentByTag(TAB2_TAG) : new NearbysFragment();
		homeTab3 = fm.findFragmentByTag(TAB3_TAG) != null ? (FoundFragment) fm.findFragmentByTag(TAB3_TAG) : new FoundFragment();
		homeTab4 = fm.findFragmentByTag(TAB4_TAG) != null ? (ProfileFragment) fm.findFragmentByTag(TAB4_TAG) : new ProfileFragment();
		
		// The publish tab has no fragment; it opens the camera instead
		fragmentList.add(homeTab1);
		fragmentList.add(homeTab2);
		fragmentList.add(null);
		fragmentList.add(homeTab3);
		fragmentList.add(homeTab4);
		FragmentTransaction ft = fm.beginTransaction();
		// Only the first tab's fragment is added up front; the others are added lazily by
		// switchContent the first time their tab is selected. After a restore homeTab1 is already
		// added, so nothing is committed.
		if (!homeTab1.isAdded()) {
			ft.add(R.id.home_page_content, homeTab1, TAB1_TAG);
			ft.commit();
		}
		mContent = homeTab1;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			HomePageActivity.this.finish();
		}

	};

	private void getDisplaySize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		TTApplication.screenWidth = dm.widthPixels;
		TTApplication.screenHeight = dm.heightPixels;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking the previous tab again fires this listener once more with that tab's id;
		// switchContent then finds mContent unchanged and does nothing, and the text colours are
		// reapplied. Example: on the nearby tab (index 1), tapping publish re-checks tab2 and
		// opens the camera while nearby stays visible.
		if (checkedId == tab3.getId()) {
			radioGroup.check(tabList.get(currCheckPosition).getId());
			// Without external storage the camera is not opened, and a dialog explains why.
			if (TTUtils.ExistSDCard()) {
				final Preferences mPreferences = Preferences.getInstance(this);
				Intent intent = new Intent();
				intent.setClass(this, CaptureActivity.class);
				// Marks the photo guide bubble as shown before entering the capture screen.
				mPreferences.setPhotoGuideBubbleShowed(this, true);
				startActivity(intent);
				overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
			} else {
				IgDialogBuilder builder = new IgDialogBuilder(this);
				builder.setMessage("你还没有插入SD卡，无法使用拍照功能");
				builder.setNeutralButton(R.string.close, null);
				builder.create().show();
			}
		} else {
			// Walks every tab so the checked one gets the selected text colour and every other tab
			// gets the unselected colour, besides switching content.
			for (int i = 0 ; i < tabList.size() ; i ++){
				if(tabList.get(i).getId() == checkedId){
					switchContent(mContent, fragmentList.get(i));
					currCheckPosition = i;
					tabList.get(i).setTextColor(getResources().getColor(R.color.action_bar_button_selected_color));
				}else{
					tabList.get(i).setTextColor(getResources().getColor(R.color.action_bar_button_unselected_color));
				}
			}
		}
	}

	// 修改显示的内容 不会重新加载
	private void switchContent(Fragment from, Fragment to) {
		// The old fragment is hidden rather than removed, so its views and state survive; a
		// fragment is added with its tag only on its first display.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = fm.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.home_page_content, to, tagOf(to)).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	/**
	 * Anything that doesn't match the first three fragments gets the fourth tag, so only the four
	 * fragment fields should be passed in.
	 */
	private String tagOf(Fragment f) {
		if (f == homeTab1) return TAB1_TAG;
		if (f == homeTab2) return TAB2_TAG;
		if (f == homeTab3) return TAB3_TAG;
		return TAB4_TAG;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

}
