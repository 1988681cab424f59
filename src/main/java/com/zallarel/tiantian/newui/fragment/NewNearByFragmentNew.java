/*
 * Shows a nearby page under a title bar whose title is a city, with a left "切换城市" text that opens
 * a city dialog, a right "附近" text that opens a web page, and a locate button. The page shows
 * either a four-item view or a three-item view. It shows the four-item view when the city on
 * screen matches the application's located city, and the three-item view otherwise. The static
 * mSelectedCity keeps a manually chosen city: initView reads it, the dialog sets it, and a
 * successful location clears it. The location helper is created on the first tap of the locate
 * button and destroyed in onDestroy.
 */
package com.zallarel.tiantian.newui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;
import com.zallarel.tiantian.newui.webviewactivity.X5WebViewActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.views.nearby.FourItemsView;
import com.zallarel.tiantian.views.nearby.NearByView;
import com.zallarel.tiantian.views.nearby.ThreeItemsView;

import unnamed.CityInfo;
import com.zallarel.tiantian.http.beans.nearby.NearbyExtra;
import unnamed.LocationHelper;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SelectCityDialog;
import unnamed.ToastUtils;
import unnamed.UrlItem;

public class NewNearByFragmentNew extends BaseFragMent {
	private static final String TAG = "NewNearByFragmentNew";

	private CommonActionBar mActionBar;
	// 左上角城市选择
	private SelectCityDialog mSelectCityDialog;

	/**
	 * Static, so it is shared by every instance and outlives this fragment. Null means no city has
	 * been chosen by hand since the last successful location.
	 */
	public static CityInfo mSelectedCity;

	private FourItemsView mFourItemsView;
	private ThreeItemsView mThreeItemsView;

	private TTApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (aMapLocationUtil != null) {
			aMapLocationUtil.destroyLocation();
			aMapLocationUtil = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_near_by_new1, container, false);
		app = TTApplication.getInstance();
		initView(view);
		return view;
	}

	private void initView(View view) {
		mActionBar = (CommonActionBar) view.findViewById(R.id.view_action_bar);
		mFourItemsView = (FourItemsView) view.findViewById(R.id.fouritems);
		mThreeItemsView = (ThreeItemsView) view.findViewById(R.id.threeitems);
		mActionBar.setLefextColor(R.color.color_text_light_blue);
		mActionBar.setLeftText("切换城市", leftTextClickListener);
		// The text's listener first: setRightText also sets the right layout's, which the locate button then takes.
		mActionBar.setRightText("附近", rightTextClickListener);
		mActionBar.setRigthBtnFirstInvisible(R.drawable.mine_position, rightLocationListener);
		// The "附近" text starts hidden until the nearby page reports its result.
		mActionBar.setRigthTextIsVisible(false);
		// The nearby page reports whether the server shows the web link; it shows on that page only.
		mFourItemsView.getmNearByView().setOnRefreshResult(new NearByView.RefreshResultListener() {
			@Override
			public void refreshResult(boolean statusFlag, NearbyExtra info) {
				// Kept so the page-change listener can decide later whether the text may show
				// again.
				mNearbyExtra = info;
				mActionBar.setRigthTextIsVisible(statusFlag);
			}
		});
		mFourItemsView.setOnPageChangedResult(new FourItemsView.PageChangedListener() {
			@Override
			public void onPageChangedResult(int position) {
				// For example, on page 1 the text is hidden, and back on page 0 it shows again.
				// This test depends only on whether any result has arrived, not on the last
				// statusFlag.
				mActionBar.setRigthTextIsVisible(position == 0 && mNearbyExtra != null);
			}
		});

		// With no manual choice, the application's location flag decides the layout; otherwise the
		// chosen city is compared with the located one.
		if (mSelectedCity == null) {
		    //没有手动切换过城市
            if (app.isLocationFlag()) {
                //定位成功（展示四本书、隐藏定位按钮）
                mActionBar.setRigthBtnIsVisible(false);
                mActionBar.setTitle(app.getmCityName());
                mFourItemsView.setVisibility(View.VISIBLE);
                mThreeItemsView.setVisibility(View.GONE);
            } else {
                //定位失败（展示三本书、展示定位按钮，默认当前地点北京）
                mActionBar.setRigthBtnIsVisible(true);
                mActionBar.setTitle("北京市");
                mFourItemsView.setVisibility(View.GONE);
                mThreeItemsView.setVisibility(View.VISIBLE);
            }
        } else {
		    //切换过城市
            String cityName = mSelectedCity.getName();
            // This is an exact string match, so a null located city name gives false and the
            // three-item view with the locate button.
            boolean isLocationCity = cityName.equals(app.getmCityName());
            mActionBar.setTitle(cityName);
            mActionBar.setRigthBtnIsVisible(isLocationCity ? false : true);
            mFourItemsView.setVisibility(isLocationCity ? View.VISIBLE : View.GONE);
            mThreeItemsView.setVisibility(isLocationCity ? View.GONE : View.VISIBLE);
        }

		mActionBar.setCommonActionBarTextSizeLM();
		mActionBar.hideBackButton();
	}

	/**
	 * This stays null until the four-item view's nearby page first reports a result.
	 */
	private NearbyExtra mNearbyExtra;

	/**
	 *
	 * 头部左侧按钮 -- 切换城市 弹框设置地点
	 *
	 */
	private View.OnClickListener leftTextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog and its listener are built on the first tap and reused on later taps.
			if (mSelectCityDialog == null) {
				mSelectCityDialog = new SelectCityDialog(mContext);
				mSelectCityDialog.setOnSelectedCityListener(new SelectCityDialog.OnSelectedCityListener() {
					@Override
					public void onSelectedCity(CityInfo info) {
					    LoggerUtil.i(TAG, "onSelectedCity info:" + info);
						mSelectedCity = info;
						mActionBar.setTitle(info.getName());
						// The appended "" turns a null located name into "null", so equals cannot
						// throw. With no located city, any chosen city takes the other-city
						// branch.
						if ((app.getmCityName() + "").equals(mSelectedCity.getName())) {
							//选择本市
							mActionBar.setRigthBtnIsVisible(false);
							mThreeItemsView.setVisibility(View.GONE);
							mFourItemsView.setVisibility(View.VISIBLE);
							mFourItemsView.getData();
						} else {
							//选择外市
							mThreeItemsView.setVisibility(View.VISIBLE);
							mFourItemsView.setVisibility(View.GONE);
							mActionBar.setRigthBtnIsVisible(true);
							// The web link is hidden for other cities; it only comes back through
							// the four-item view's listeners.
							mActionBar.setRigthTextIsVisible(false);

							mThreeItemsView.getData();
						}
					}
				});
			}
			mSelectCityDialog.show();
		}
	};

	/**
	 * 
	 * 头部右侧文字按钮 -- 打开附近网页
	 * 
	 */
	private View.OnClickListener rightTextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mFourItemsView != null) {
				// The URL comes from the four-item view, not from mNearbyExtra. A null extra gives
				// an empty URL, and a null URL becomes the string "null" through concatenation.
				NearbyExtra nearbyExtra = mFourItemsView.getNearbyExtraFour();
				UrlItem urlItem = new UrlItem();
				if (nearbyExtra != null) {
					urlItem.setUrl(nearbyExtra.getUrl() + "");
				} else {
					urlItem.setUrl("");
				}
				urlItem.setLetfTitle("附近");
				Intent h5Intent = new Intent(getContext(), X5WebViewActivity.class);
				h5Intent.putExtra("UrlItem", urlItem);
				startActivity(h5Intent);
			}
		}
	};
	/**
	 * 
	 * 头部右侧按钮 -- 定位
	 * 
	 */
	private View.OnClickListener rightLocationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The helper is reused on later taps. onDestroy destroys it and sets it to null, so
			// the first tap after that creates a new one.
			if (aMapLocationUtil == null) {
				aMapLocationUtil = new LocationHelper(getContext(), aMapLocationListener);
			}
			aMapLocationUtil.startLocation();
		}
	};
	/**
	 * 地图定位
	 */
	private LocationHelper aMapLocationUtil = null;
	private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// The result is stored in the application before the check, so failed results are
			// stored too.
			TTApplication.getInstance().setLocation(aMapLocation);
			if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
				// 定位成功，头部设置城市名字，隐藏定位按钮，展示四本书
				mSelectedCity = null;
				// The title comes from the location result itself, not from the application's
				// stored city name.
				mActionBar.setTitle(aMapLocation.getCity());
				mFourItemsView.getData();
				mActionBar.setRigthBtnIsVisible(false);
				mThreeItemsView.setVisibility(View.GONE);
				mFourItemsView.setVisibility(View.VISIBLE);
			} else {
				// 定位失败
				ToastUtils.showMessage(mContext, R.string.locationError);
			}
		}
	};
}
