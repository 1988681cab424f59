package com.zallarel.tiantian.newui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.advertisement.AdvertisementActivity;
import com.zallarel.tiantian.newui.activity.base.BaseFragmentActivity;
import com.zallarel.tiantian.newui.activity.newdiscovery.NewDiscoveryFragment;
import com.zallarel.tiantian.newui.activity.photos.SelectPhotoActivity;
import com.zallarel.tiantian.newui.fragment.HomeFragment;
import com.zallarel.tiantian.newui.fragment.MyInfoFragment;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.UserInfoRequest;
import unnamed.UserSummaryRequest;
import unnamed.ShareHelper2;
import unnamed.LocationHelper;
import unnamed.BadgeHelper;
import com.zallarel.tiantian.utils.time.TimeUtils;
import unnamed.DoNotDisturbSetter;
import unnamed.FileUtil;
import unnamed.BitmapUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SharedPrefsHelper;
import com.zallarel.tiantian.ui.widget.AlertDialogBuilder;
import com.zallarel.tiantian.widget.dialog.ExitDialog;
import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementBanner;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementContent;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementFull;
import unnamed.MessageCountResponse;
import com.zallarel.tiantian.http.beans.baidupush.TTMessage;
import com.zallarel.tiantian.http.beans.share.ShareHolder;
import com.zallarel.tiantian.http.beans.userinfor.PushPeriod;
import com.zallarel.tiantian.http.beans.userinfor.WeibosInfor;
import unnamed.KeepSettingRequest;
import unnamed.BroadcastUtils;
import com.zallarel.tiantian.http.task.advertisement.GetAdvertisementTask;

/**
 * RadioButton切换的页面
 * 
 */
public class HomePageActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private final static String TAG = "HomePageActivity";
	// Tab的按钮
	private RadioGroup radioGroup;
	private RadioButton tab1;
	private RadioButton tab2;
	private RadioButton tab3;
	private RadioButton tab4;
	private RadioButton tab5;
	private List<RadioButton> tabList;
	// 当前选中的tab位置
	private int currCheckPosition = 0;
	// 4个Tab对应的fragment
	private HomeFragment homeTab1;
	private NewNearByFragmentNew homeTab2;
	private NewDiscoveryFragment homeTab3;
	private MyInfoFragment homeTab4;
	private FragmentManager fm;
	private List<Fragment> fragmentList;

	/** 当前的fragment即4个Tab中的一个 */
	private Fragment mContent;
	private ExitDialog mExitDialog;
	private int mStartMode;
	public static final String EXTRA_HOME_MODE = "start_mode";

	// 全屏广告信息
	private ArrayList<AdvertisementFull> usedAdvertisement = new ArrayList<AdvertisementFull>();
	private long startTime = 0L;
	private long full_time_rate = 0L;

	// banner 广告信息
	private ArrayList<AdvertisementBanner> usedAdvertisementBanner = new ArrayList<AdvertisementBanner>();
	private ArrayList<AdvertisementBanner> usedAdvertisementBannerPosition1 = new ArrayList<AdvertisementBanner>();
	private long bannerStartTime = 0L;
	private long banner_time_rate = 0L;
	private LocationHelper locationUtil = null;

	/*
	 * 自分享页面发送过来显示分享页面数据
	 */
	private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			ShareHolder share = (ShareHolder) bundle.getSerializable("shareholder");
			if (share != null && (!TextUtils.isEmpty(share.bitmapLocalPath)) && share.type != 0) {
				ShareHelper2.share(mContext, share.getShareId(), share.getMemberId(), share.getCurrentMemberId(), share.getOriginal_content(), "",
						BitmapUtil.getImage(share.bitmapLocalPath), share.getType(), false, share.getTargetUrl());
			}

		}
	};

	/**
	 * 第一次加载所进入的tab选项
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtil.i(TAG, "onCreate");
		setContentView(R.layout.activity_home_page);
		// 获取当前屏幕分辩率
		getDisplaySize();
		initView();

		registBroadCastReciver();
		getPushPeriod();
		getWeibosInfor();
        initLocation();
        //刷新未读消息的Badge数量
        BadgeHelper.setBadgeNum(BadgeHelper.getBadgeNum(),this);
        TTApplication.getInstance().startPushService();

	}

    private void initLocation() {
        AMapLocationClientOption defaultOption = LocationHelper.getDefaultOption(false);
        AMapLocationListener locationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation location) {
                LoggerUtil.d(TAG, "onLocationChanged location = " + location);
                TTApplication.getInstance().setLocation(location);
            }
        };
        locationUtil = new LocationHelper(this,locationListener,defaultOption);
    }

    /**
	 * 获取全屏广告
	 */
	private void getAdvertisementFull() {
		GetAdvertisementTask task = new GetAdvertisementTask();
		task.setBeanClass(AdvertisementContent.class);
		task.setCallBack(new IHttpResponseHandler<AdvertisementContent>() {
            @Override
            public void onSuccess(int statusCode, AdvertisementContent result) {
                FileUtil.saveFile(mContext, "advertisement", result);
                usedAdvertisement.clear();
                full_time_rate = result.getFull_time_rate();
                for(AdvertisementFull item:result.getAd_full())
                {
                    String startTime = TimeUtils.getDefaultFormatDate(item.getStart_time());
                    LoggerUtil.d("Advertisement", "startTime:"+startTime);
                    String endTime = TimeUtils.getDefaultFormatDate(item.getEnd_time());
                    LoggerUtil.d("Advertisement", "endTime:"+endTime);
                    if(TimeUtils.isCurrentTimeBetweenTheTimeBucket(item.getStart_time(), item.getEnd_time()))
                    {
                        usedAdvertisement.add(item);
                    }
                }
                int resultPosition =0;
                if(usedAdvertisement.size()>0)
                {
                    if(usedAdvertisement.size()==1)
                    {
                        resultPosition = 0;
                    }else if(usedAdvertisement.size()>1)
                    {
                        int position =RandomMINMax(0,usedAdvertisement.size());
                        if(position>=0&&position<usedAdvertisement.size())
                        {
                            resultPosition = position;
                        }else
                        {
                            resultPosition = 0;
                        }
                    }
                    LoggerUtil.d("Advertisement","resultPosition:usedAdvertisement.size():"+usedAdvertisement.size());
                    LoggerUtil.d("Advertisement","resultPosition:"+resultPosition);
                    if(startTime==0)
                    {
                        startTime = System.currentTimeMillis();
                    }
                    AdvertisementFull resultItem = usedAdvertisement.get(resultPosition);
                    Intent intent = new Intent(mContext,AdvertisementActivity.class);
                    intent.putExtra("full", resultItem);

                    startActivity(intent);
                overridePendingTransition(
                        R.anim.umeng_socialize_shareboard_animation_in,
                        R.anim.umeng_socialize_shareboard_animation_out);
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
            }
        });

		// 调用工具类请求服务器数据
		task.doPost(this);
	}
	/**
	 * banner 广告的获取
	 */
	private void getAdvertisementBanner() {

		GetAdvertisementTask task = new GetAdvertisementTask();
		task.setBeanClass(AdvertisementContent.class);
		task.setCallBack(new IHttpResponseHandler<AdvertisementContent>() {
			@Override
			public void onSuccess(int statusCode, AdvertisementContent result) {
				FileUtil.saveFile(mContext, "advertisement", result);
				usedAdvertisementBanner.clear();
				banner_time_rate = result.getBanner_time_rate();
                for(AdvertisementBanner item:result.getAd_banner())
                {
                    String startTime = TimeUtils.getDefaultFormatDate(item.getStart_time());
                    LoggerUtil.d("Advertisementbanner", "startTime:"+startTime);
                    String endTime = TimeUtils.getDefaultFormatDate(item.getEnd_time());
                    LoggerUtil.d("Advertisementbanner", "endTime:"+endTime);
                    if(TimeUtils.isCurrentTimeBetweenTheTimeBucket(item.getStart_time(), item.getEnd_time()))
                    {
                        usedAdvertisementBanner.add(item);
                    }
                }
                usedAdvertisementBannerPosition1.clear();
                for(AdvertisementBanner item:usedAdvertisementBanner) {
                    if(item!=null) {
                        switch(item.getPosition()) {
                            case 1:
                                usedAdvertisementBannerPosition1.add(item);
                                break;
                        }
                    }
                }
                int resultPosition1 = 0;
                if(usedAdvertisementBannerPosition1.size()>0) {
                    if(usedAdvertisementBannerPosition1.size()==1) {
                        resultPosition1 = 0;
                    } else if(usedAdvertisementBannerPosition1.size()>1) {
                        int position = RandomMINMax(0,usedAdvertisementBannerPosition1.size());
                        if(position>=0&&position<usedAdvertisementBannerPosition1.size()) {
                            resultPosition1 = position;
                        } else {
                            resultPosition1 = 0;
                        }
                    }
                    if(bannerStartTime ==0) {
                        long currentTimeBanner = System.currentTimeMillis()+15*1000;
                        bannerStartTime = currentTimeBanner;
                    }
                    AdvertisementBanner resultItem = usedAdvertisementBannerPosition1.get(resultPosition1);
                    if(homeTab1!=null){
                        homeTab1.setBanner(resultItem);
                    }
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
			}
		});

		// 调用工具类请求服务器数据
		task.doPost(this);
	}
	/**
	 * 生成min到max之间的随机数
	 * @param min 最小值
	 * @param max 最大值
	 * @return 随机数
	 */
	private int RandomMINMax(int min,int max)
	{
		Random random = new Random();
		return random.nextInt(max) % (max - min + 1) + min;
	}

	private void getPushMessage() {
		KeepSettingRequest task = new KeepSettingRequest();
		task.setBeanClass(MessageCountResponse.class);
		task.setCallBack(new IHttpResponseHandler<MessageCountResponse>() {

			@Override
			public void onSuccess(int statusCode, MessageCountResponse result) {
				if (result != null && result.getCode() == 0 && result.getInfo() != null) {
					TTApplication application = (TTApplication)getApplication();
					application.showBubble(result.getInfo());
                    BadgeHelper.setBadgeNum(result.getInfo().getAll_count(),mContext);
                    BadgeHelper.saveBadgeNum(result.getInfo().getAll_count());
					if(result.getInfo().getNew_ranking_count()!= 0)
					{
						SharedPrefsHelper.getInstance().putBoolean("m1", true);
					}
					else if(!SharedPrefsHelper.getInstance().getBoolean("m1",false)){
						SharedPrefsHelper.getInstance().putBoolean("m1",false);
					}
                    if(result.getInfo().getNew_comments_count()!= 0)
                    {
                        SharedPrefsHelper.getInstance().putBoolean("m0", true);
                    }
                    else if(!SharedPrefsHelper.getInstance().getBoolean("m0",false)){
                        SharedPrefsHelper.getInstance().putBoolean("m0",false);
                    }

					if(result.getInfo().getNew_fans_count()!= 0)
					{
						SharedPrefsHelper.getInstance().putBoolean("m1", true);
					}
					else if(!SharedPrefsHelper.getInstance().getBoolean("m1",false)){
						SharedPrefsHelper.getInstance().putBoolean("m1",false);
					}

					if(result.getInfo().getNew_likes_count()!= 0)
					{
						SharedPrefsHelper.getInstance().putBoolean("m2", true);
					}
					else if(!SharedPrefsHelper.getInstance().getBoolean("m2",false)){
						SharedPrefsHelper.getInstance().putBoolean("m2",false);
					}
					if(result.getInfo().getNew_rewards_count()!= 0)
					{
						SharedPrefsHelper.getInstance().putBoolean("m1", true);
					}
					else if(!SharedPrefsHelper.getInstance().getBoolean("m1",false)){
						SharedPrefsHelper.getInstance().putBoolean("m1",false);
					}
					if(result.getInfo().getNew_system_count()!= 0)
					{
						SharedPrefsHelper.getInstance().putBoolean("m1", true);
					}
					else if(!SharedPrefsHelper.getInstance().getBoolean("m1",false)){
						SharedPrefsHelper.getInstance().putBoolean("m1",false);
					}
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
			}
		});
		task.doPost(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mStartMode = intent.getIntExtra(EXTRA_HOME_MODE, 0);
		if (mStartMode == 0) {
			tab1.performClick();
			if (null != homeTab1) {
				homeTab1.setAttentionFragmentChecked();
			}
		}
	}

	/**
	 * 获取微博信息并保存
	 */
	private void getWeibosInfor() {
		UserSummaryRequest task = new UserSummaryRequest();
		task.setBeanClass(WeibosInfor.class);
		task.setCallBack(new IHttpResponseHandler<WeibosInfor>() {

			@Override
			public void onSuccess(int statusCode, WeibosInfor result) {
				if (result != null) {
					SharedPrefsHelper.getInstance().putString("weiboinfor", result.getInfo());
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
			}
		});
		task.doPost(this);
	}

	/**
	 * 获取推送类型并保存，然后应用免打扰设置
	 */
	private void getPushPeriod() {
		UserInfoRequest task = new UserInfoRequest();
		task.setBeanClass(PushPeriod.class);
		task.setCallBack(new IHttpResponseHandler<PushPeriod>() {

			@Override
			public void onSuccess(int statusCode, PushPeriod result) {
				if (result != null && result.getData() != null) {
					SharedPrefsHelper.getInstance().putInt("push_type", result.getData().getPush_type());
					DoNotDisturbSetter.applyDoNotDisturb(mContext);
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
			}
		});
		task.doPost(this);
	}

	/**
	 * 注册广播接收者
	 */
	private void registBroadCastReciver() {
		IntentFilter logoutFilter = new IntentFilter("com.zallarel.tiantian.LOGOUT");
		BroadcastUtils.registerOwnReceiver(this, mReceiver, logoutFilter);
		
		IntentFilter bubbleFilter = new IntentFilter("com.zallarel.tiantian.bubble");
		BroadcastUtils.registerOwnReceiver(this, mBubblePopupReceiver, bubbleFilter);
		
		IntentFilter closeSystemDialogsFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeWatcherReceiver, closeSystemDialogsFilter);
		
        IntentFilter publishFinishFilter = new IntentFilter("publish_image_finish");
        BroadcastUtils.registerOwnReceiver(this, shareReceiver, publishFinishFilter);
	}
	/**
	 * 初始化tab的逻辑
	 */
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
		homeTab1 = new HomeFragment();
		homeTab2 = new NewNearByFragmentNew();
		homeTab3 = new NewDiscoveryFragment();
		homeTab4 = new MyInfoFragment();
		fragmentList.add(homeTab1);
		fragmentList.add(homeTab2);
		fragmentList.add(null);
		fragmentList.add(homeTab3);
		fragmentList.add(homeTab4);
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.home_page_content, homeTab1);
		
		ft.commit();
		mContent = homeTab1;
	}

	// 获取移动设备的屏幕分辨率
	private void getDisplaySize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		TTApplication.newUiScreenWidth = dm.widthPixels;
		TTApplication.newUiScreenHeight = dm.heightPixels;
	}

	/**
	 * 根据RadioButton的改变切换相应的fragment
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == tab3.getId()) {
			radioGroup.check(tabList.get(currCheckPosition).getId());

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(this, SelectPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("dialog_title", "\u9009\u62e9\u7167\u7247");
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.setMessage("\u4f60\u8fd8\u6ca1\u6709\u63d2\u5165SD\u5361\uff0c\u65e0\u6cd5\u4f7f\u7528\u62cd\u7167\u529f\u80fd");
				builder.setNeutralButton(R.string.close, null);
				builder.create().show();
			}
		} else {
			for (int i = 0; i < tabList.size(); i++) {
				if (tabList.get(i).getId() == checkedId) {
					switchContent(mContent, fragmentList.get(i));
					currCheckPosition = i;
					// 当前选中的tab文字高亮
					tabList.get(i).setTextColor(getResources().getColor(R.color.action_bar_button_selected_color));
				} else {
					// 非当前选中的tab恢复文字颜色
					tabList.get(i).setTextColor(getResources().getColor(R.color.action_bar_button_unselected_color));
				}
			}
		}
	}

	private void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = fm.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.home_page_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * 清理资源
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		unregisterReceiver(mBubblePopupReceiver);
		unregisterReceiver(homeWatcherReceiver);
		unregisterReceiver(shareReceiver);
		closeDialog();
        locationUtil.destroyLocation();
        locationUtil = null;
		super.onDestroy();
	}

	/**
	 * 退出登录时关闭页面
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		};
	};
	
	/** 接收推送的气泡消息并显示 */
	private BroadcastReceiver mBubblePopupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			String bubble = (String) extras.get("bubble");
			LoggerUtil.d("tiantian", "bubble onReceive(): " + bubble);
			if(!TextUtils.isEmpty(bubble)) {
				try {
					TTMessage message = JSON.parseObject(bubble, TTMessage.class);
					TTApplication application = (TTApplication)getApplication();
					
					application.showBubble(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private BroadcastReceiver homeWatcherReceiver = new BroadcastReceiver() {

        private final static String REASON = "reason";
        private final static String RECENT_APPS = "recentapps";
        private final static String HOME_KEY = "homekey";
        private final static String LOCK = "lock";
        private final static String ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(REASON);
                if (HOME_KEY.equals(reason)) {
                	// home
                	if(TTApplication.getInstance() != null && TTApplication.getInstance().getmBubble() != null) {
                		TTApplication.getInstance().getmBubble().dismissBubble();
                	}
                	moveTaskToBack(true);
                } else if (RECENT_APPS.equals(reason)) {
                	// long home
                } else if (LOCK.equals(reason)) {  
                	// lock 
                } else if (ASSIST.equals(reason)) {
                	// assist
                }
            }
        }
    };

	/**
	 * 返回键和Home键时退到后台
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if(TTApplication.getInstance() != null && TTApplication.getInstance().getmBubble() != null) {
        		TTApplication.getInstance().getmBubble().dismissBubble();
			}
			// 点击返回键退到后台
			moveTaskToBack(true);
		} else if ((keyCode == KeyEvent.KEYCODE_HOME) && (event.getAction() == 3)) {
			if(TTApplication.getInstance() != null && TTApplication.getInstance().getmBubble() != null) {
        		TTApplication.getInstance().getmBubble().dismissBubble();
        	}
			moveTaskToBack(true);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 退出程序Dialog
	 */
	public void showExitDialog() {
		if (mExitDialog == null) {
			mExitDialog = new ExitDialog(mContext, getResources().getString(R.string.appexit),
					getResources().getString(R.string.appbackground), getResources().getString(R.string.appcancel));
			mExitDialog.setOnClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeDialog();
					if(TTApplication.getInstance() != null && TTApplication.getInstance().getmBubble() != null) {
						TTApplication.getInstance().getmBubble().dismissBubble();
					}
					// 退出时重置首次登录标记
					SharedPrefsHelper.getInstance().putBoolean("is_first_login", false);
					if (TTApplication.getInstance().getActivities() != null) {
						for(Activity item:TTApplication.getInstance().getActivities())
						{
							if(item!=null)
							{
								item.finish();
							}
						}
					}
					MobclickAgent.onKillProcess(mContext);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeDialog();
					if(TTApplication.getInstance() != null && TTApplication.getInstance().getmBubble() != null) {
						TTApplication.getInstance().getmBubble().dismissBubble();
					}
					
					moveTaskToBack(true);
				}
			});

		}

		if (mExitDialog.isShowing() == false) {
			mExitDialog.show();
		}
	}

	public void closeDialog() {
		if (mExitDialog != null) {
			mExitDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getPushMessage();

		// FullScreen的Advertisement的定时的时间
		if (startTime == 0) // 首次或者其他原因startTime未初始化
		{
			getAdvertisementFull();
		}
		long currentTime = System.currentTimeMillis();
		if (startTime != 0 && (currentTime - startTime) >= (full_time_rate * 1000)) { // 间隔时间大于设置时间
			startTime = currentTime; // current设为启动时间
			getAdvertisementFull();
		}

		// banner的Advertisement的定时的时间
		long currentTimeBanner = System.currentTimeMillis()+15*1000;
		if (bannerStartTime ==0) // 首次或者其他原因
		{
			getAdvertisementBanner();
		}
		if (bannerStartTime != 0 && (currentTimeBanner - bannerStartTime) >= (banner_time_rate * 1000)) { // 间隔时间大于设置时间
			bannerStartTime = currentTimeBanner; // current设为启动时间
			getAdvertisementBanner();

		}
        if(checkPermissions(locationUtil.permissions)){
            locationUtil.startLocation();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share"); 
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (verifyPermissions(grantResults)) {
                locationUtil.startLocation();
            } else {
                showMissingPermissionDialog();
                locationUtil.stopLocation();
            }
            isNeedCheck = false;

        }
    }

}
