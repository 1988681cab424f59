package com.zallarel.tiantian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.amap.api.location.AMapLocation;
import com.zallarel.tiantian.newui.activity.mine.news.MyNewsActivityNew;
import com.zallarel.tiantian.service.TTLocationService;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BadgeHelper;
import unnamed.ScreenUtils;
import unnamed.FileUtil;
import unnamed.FileHelper;
import unnamed.ImageLoaderUtils;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SharedPrefsHelper;
import unnamed.BubbleView;
import unnamed.GlobalConfig;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.Constants;
import unnamed.CityDataHelper;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.beans.baidupush.TTMessage;

/**
 * Process-wide state for the app: the logged-in member, the last location fix, push setup and the
 * floating message bubble. Most screens reach it through the static instance.
 */
public class TTApplication extends Application {

	private long startTime;

    /**
     * Assigned in onCreate and null before it.
     */
    public static TTApplication instance;

    public static DisplayImageOptions notShowImageOptions;
    
    public static DisplayImageOptions circleImageOptions;

    public static DisplayImageOptions defaultImageOptions;

    public static DisplayImageOptions options;

    public static DisplayImageOptions optionsHead;
    
    /**
     * The display size as the newer home page (newui HomePageActivity) stores it, 0 until that
     * page has run. It is kept apart from screenWidth and screenHeight, which only the old home
     * page sets: each UI's views read the size their own home page stored.
     */
    public static int newUiScreenWidth;
    
    public static int newUiScreenHeight;

    /** The display size as the old home page (ui HomePageActivity) stores it, 0 until then. */
    public static int screenWidth;
    public static int screenHeight;
    /** Set by the old launcher once prepare() has run. */
    public static boolean prepared;

    private BubbleView bubble;

	private double lat = -1;
	
	private double lont = -1;

	private String cityName = "";
	
	private String cityId;

	private String cityCode;

	private String cityAddress;

	private String district;

	private String areaId;
	
	private boolean locationFlag = false;
	
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	private PushAgent pushAgent;
	
	private UserInfo userInfo;
    public ArrayList<Activity> getActivities() {
		return activities;
	}


	public void setActivities(ArrayList<Activity> activities) {
		this.activities = activities;
	}
    /**
     * Action of the broadcast that carries the raw push payload as the "bubble" extra.
     */
    public static final String bubbleAction = "com.zallarel.tiantian.bubble";

    private static final String TAG = "TTApplication";
    
    public String getmCityName() {
		return cityName;
	}


	public void setmCityName(String mCityName) {
		this.cityName = mCityName;
	}

	public static TTApplication getInstance() {
        return instance;
    }

    public BubbleView getmBubble() {
        return bubble;
    }


    public void setmBubble(BubbleView mBubble) {
        this.bubble = mBubble;
    }
    public void addActivity(){
    	
    }
    public long getStartTime() {
		return startTime;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerUtil.i("tiantian", "TTApplication onCreate()");

		FeedbackPush.getInstance(this).init(false);

        GlobalConfig.enabled = false;

        deleteOldPushFiles();

        // Set before anything below calls getInstance(), such as the readFile call.
        instance = this;
        startTime = System.currentTimeMillis();
        // The token is cached before push starts, because the message handler checks
        // AppConfig.token. The saved member is restored from the "user_info" file written by
        // setUserInfo.
        com.zallarel.tiantian.config.AppConfig.token = SharedPrefsHelper.getInstance().getString("token");
        userInfo = (UserInfo) FileUtil.readFile(getInstance(), "user_info");
        Log.i("tiantian", "TTApplication onCreate():" + com.zallarel.tiantian.config.AppConfig.token
                + "  userInfo:" + userInfo);
        initImageLoaders();
        new AppInitializer().initialize();
        new com.zallarel.tiantian.ui.base.NetworkTypeService(this).start();
        ActiveAndroid.initialize(this);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    	initPushService();
    	startLocationService();
    }
    
    private void startLocationService() {
    	Intent serviceIntent = new Intent(getApplicationContext(),TTLocationService.class);
		startService(serviceIntent);
	}

	/** The old launcher's one-time preparation: the image loaders and their options. */
	public void prepare() {
		initImageLoaders();
	}

	private void initImageLoaders() {
        ImageLoaderUtils.initImageLoader(instance);
        notShowImageOptions = ImageLoaderUtils.getNotShowDisplayImageOptions();
        defaultImageOptions = ImageLoaderUtils.getNotShowDisplayImageOptionsDefault(R.drawable.load_before,
                R.drawable.load_failed, R.drawable.load_before);
        circleImageOptions = ImageLoaderUtils
                .getCircleDisplayImageOptions(R.drawable.default_head_image);
        options = ImageLoaderUtils.getDisplayImageOptions(R.drawable.load_before);
        optionsHead = ImageLoaderUtils.getDisplayImageOptions(R.drawable.default_head_image);
    }

				
	/**
	 * Empties the directories named app_push_update, app_push_lib and app_push_dex that sit beside
	 * the files dir, in the app's data directory. It returns early when the files dir is missing
	 * or not a directory.
	 */
	private void deleteOldPushFiles() {
		File appDir = getFilesDir();
		if (appDir == null || !appDir.isDirectory()) {
			return;
		}
		
		File[] files = appDir.getParentFile().listFiles();
		for(File file:files) {
			String name = file.getName();
			Log.d("tiantian", "file name: " + file.getAbsolutePath());
			if (name.equals("app_push_update")) {
				Log.d("tiantian", "delete: " + file.getAbsolutePath());
				FileHelper.deleteAllFilesInDir(file.getAbsolutePath());
			}
			if (name.equals("app_push_lib")) {
				Log.d("tiantian", "delete: " + file.getAbsolutePath());
				FileHelper.deleteAllFilesInDir(file.getAbsolutePath());	
			}
			if (name.equals("app_push_dex")) {
				Log.d("tiantian", "delete: " + file.getAbsolutePath());
				FileHelper.deleteAllFilesInDir(file.getAbsolutePath());	
			}
		}
		
			}
	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated processes, so this disposal does not run on
		// real devices.
		ActiveAndroid.dispose();
		super.onTerminate();
	}

    public void removeActivity() {

    }

    public void initPushService() {
		Log.d("push","initPushService");
  		Log.d("push", "do start work");
		// The app key, channel and message secret come from AppConfig.getMetaValue under the named
		// keys.
		UMConfigure.init(this,AppConfig.getMetaValue(this,"UMENG_APPKEY"),AppConfig.getMetaValue(this,"UMENG_CHANNEL"),UMConfigure.DEVICE_TYPE_PHONE,AppConfig.getMetaValue(this,"UMENG_MESSAGE_SECRET"));

		UMConfigure.setLogEnabled(true);

		pushAgent = PushAgent.getInstance(this);
		pushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				// The token is stored only on success. On failure deviceToken keeps its initial
				// empty string.
				TTApplication.getInstance().setDeviceToken(deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {

			}
		});
		pushAgent.setMessageHandler(messageHandler);
		
		pushAgent.setNotificationClickHandler(notificationClickHandler);
		// Limits shown push notifications to one.
		pushAgent.setDisplayNotificationNumber(1);
    }

    public void stopPushService() {
    	pushAgent.disable(new IUmengCallback() {
			
			@Override
			public void onSuccess() {				
				
			}
			
			@Override
			public void onFailure(String arg0, String arg1) {
				
			}
		});
    }
    
    public void startPushService() {
    	pushAgent.enable(new IUmengCallback() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onFailure(String arg0, String arg1) {
				
			}
		});
    }
    private String deviceToken="";
	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

		@Override
		public void dealWithCustomAction(Context context, UMessage msg) {
			

			String notifyString = "通知点击 title=\"" + msg.title + "\" description=\"" + msg.text
					+ "\" customContent=" + msg.custom;
			Log.d(TAG, notifyString);
			
			UserInfo user = TTApplication.getInstance().getUserInfo();
			
			Intent intent = new Intent();
			intent.setClass(context, MyNewsActivityNew.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("inId", R.id.row_profile_header_layout_my_news);
			// member_id falls back to an empty string when no user or id is loaded.
			if (user != null && !TextUtils.isEmpty(user.getId()))
				intent.putExtra("member_id", "" + user.getId());
			else
				intent.putExtra("member_id", "");
			intent.putExtra("news_type", 0);
			context.startActivity(intent);
			
			if (!TextUtils.isEmpty(msg.custom)) {
				JSONObject myJsonObject;

				// JSON errors in the payload are only printed. The click is still logged below.
				try {
					myJsonObject = new JSONObject(msg.custom);
					if(myJsonObject.isNull("mykey")) {
							myJsonObject.getString("mykey");
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			appendLog(context, notifyString);
		}
	};
	private UmengMessageHandler messageHandler = new UmengMessageHandler() {

		@Override
		public void dealWithCustomMessage(final Context context, final UMessage msg) {

			// The handling is posted to the main looper so that the bubble window and the
			// broadcasts are driven from the main thread.
			new Handler(getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					String appName = "com.zallarel.tiantian";
					String notifyString = "透传消息 message=\"" + msg
							+ "\" customContentString=" + msg.custom;
					Log.d(TAG, notifyString);
					TTApplication tTApplication = TTApplication.getInstance();
					SharedPrefsHelper mySp = SharedPrefsHelper.getInstance();
					// Dismiss the bubble when any check says the app is not in front. The checks
					// are: no task has this package as both top and base activity, the process is
					// neither foreground nor visible, or the top task belongs to another package.
					// Both the application and its bubble must be non-null.
					if ((!isRunningApp(context, appName) || appIsBackgroundRunning(context, appName) || !isTopActivy(context,"com.zallarel.tiantian")) && tTApplication != null
							&& tTApplication.getmBubble() != null) {
						tTApplication.getmBubble().dismissBubble();
					}
					// Only handle the message when the token cached at startup is non-empty and
					// the stored token is still non-empty. If the store is null, the cached key
					// alone decides.
					if (!TextUtils.isEmpty(com.zallarel.tiantian.config.AppConfig.token) && (mySp == null || !TextUtils.isEmpty(mySp.getString("token")))) {
						
						if (!TextUtils.isEmpty(msg.custom)) {
							TTMessage message;
							try {
								message = JSON.parseObject(msg.custom, TTMessage.class);
								if (message != null) {
									// Each flag is set true when its count is nonzero and is never
									// cleared here. The last branch writes false only when the
									// flag is already false. Ranking, fans, rewards and system
									// counts all share "m1", so any of them turns it on.
									if (message.getNew_ranking_count() != 0) {
										mySp.putBoolean("m1", true);
									} else if (mySp.getBoolean("m1", false)) {
									} else {
										mySp.putBoolean("m1", false);
									}
									
									if (message.getNew_comments_count() != 0) {
										mySp.putBoolean("m0", true);
									} else if (mySp.getBoolean("m0", false)) {
									} else {
										mySp.putBoolean("m0", false);
									}
									
									if (message.getNew_fans_count() != 0) {
										mySp.putBoolean("m1", true);
									} else if (mySp.getBoolean("m1", false)) {
									} else {
										mySp.putBoolean("m1", false);
									}
									
									if (message.getNew_likes_count() != 0) {
										mySp.putBoolean("m2", true);
									} else if (mySp.getBoolean("m2", false)){
									} else {
										mySp.putBoolean("m2", false);
									}
									
									if (message.getNew_rewards_count() != 0) {
										mySp.putBoolean("m1", true);
									} else if (mySp.getBoolean("m1", false)) {
									} else {
										mySp.putBoolean("m1", false);
									}
									
									if (message.getNew_system_count() != 0) {
										SharedPrefsHelper.getInstance().putBoolean("m1", true);
									} else if (mySp.getBoolean("m1", false)) {
									} else {
										mySp.putBoolean("m1", false);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Both broadcasts carry the raw custom payload. They are sent even when it
						// is empty or failed to parse.
						Intent intent = new Intent(bubbleAction);
						intent.putExtra("bubble", msg.custom);
						context.sendBroadcast(intent);
						
						intent = new Intent(
								"com.zallarel.tiantian.showbubble");
						intent.putExtra("bubble", msg.custom);
						context.sendBroadcast(intent);
						
						
						appendLog(context, notifyString);
					}
				}
			});
		}

		@Override
		public Notification getNotification(Context context, UMessage msg) {
			
			// Every notification built raises the badge by one. The new count is applied to the
			// launcher badge and also saved.
			int badgeNum = BadgeHelper.getBadgeNum() + 1;
			BadgeHelper.setBadgeNum(badgeNum, context);

			BadgeHelper.saveBadgeNum(badgeNum);

			
			return super.getNotification(context, msg);
		}
	};
	
	
	@SuppressLint({ "InflateParams", "RtlHardcoded" })
	public void showBubble(final TTMessage message) {
		// Only one bubble exists at a time, so the previous one is removed before a new view is
		// built.
		dismissBubble();
		View bubbleView = LayoutInflater.from(this).inflate(R.layout.push_toast, null);
		LinearLayout message_comment = (LinearLayout) bubbleView.findViewById(R.id.message_comment);
		LinearLayout message_sys = (LinearLayout) bubbleView.findViewById(R.id.message_sys);
		LinearLayout message_self = (LinearLayout) bubbleView.findViewById(R.id.message_self);
		LinearLayout message_praise = (LinearLayout) bubbleView.findViewById(R.id.message_praise);
		// Width starts at 32 dip and grows by 32 per nonzero count. For example, comments 2 and
		// likes 12 give 96 dip, and likes show as "9+".
		int width = 32;
		if (message != null) {
			// When all six counts are zero, return without a bubble. The old one was already
			// dismissed above. A null message also shows nothing.
			if (message.getNew_ranking_count() == 0 && message.getNew_comments_count() == 0) {
				boolean A = message.getNew_fans_count() == 0;
				boolean B = message.getNew_likes_count() == 0;
				boolean C = message.getNew_rewards_count() == 0;
				boolean D = message.getNew_system_count() == 0;
				boolean E = A & B & C & D;
				
				if (E)
					return;
			}
			
			if (message.getNew_ranking_count() != 0) {
				bubbleView.findViewById(R.id.message_sys).setVisibility(View.VISIBLE);
				TextView tvFollow = (TextView) bubbleView.findViewById(R.id.message_sys_text);
				if (message.getNew_ranking_count() > 9) {
					tvFollow.setText("9+");
				} else {
					tvFollow.setText("" + message.getNew_ranking_count());
				}
				width += 32;
			} else {
				bubbleView.findViewById(R.id.message_sys).setVisibility(View.GONE);
			}
			
			if (message.getNew_comments_count() != 0) {
				bubbleView.findViewById(R.id.message_comment).setVisibility(View.VISIBLE);
				TextView tvFollow = (TextView) bubbleView.findViewById(R.id.message_comment_text);
				if (message.getNew_comments_count() > 9) {
					tvFollow.setText("9+");
				} else {
					tvFollow.setText("" + message.getNew_comments_count());
				}
				width += 32;
			} else {
				bubbleView.findViewById(R.id.message_comment).setVisibility(View.GONE);
			}
			
			if (message.getNew_fans_count() != 0) {
				bubbleView.findViewById(R.id.message_self).setVisibility(View.VISIBLE);
				TextView tvFollow = (TextView) bubbleView.findViewById(R.id.message_self_text);
				if (message.getNew_fans_count() > 9) {
					tvFollow.setText("9+");
				} else {
					tvFollow.setText("" + message.getNew_fans_count());
				}
				width += 32;
			} else {
				bubbleView.findViewById(R.id.message_self).setVisibility(View.GONE);
			}
			
			if (message.getNew_likes_count() != 0) {
				bubbleView.findViewById(R.id.message_praise).setVisibility(View.VISIBLE);
				TextView tvFollow = (TextView) bubbleView.findViewById(R.id.message_praise_text);
				if (message.getNew_likes_count() > 9) {
					tvFollow.setText("9+");
				} else {
					tvFollow.setText("" + message.getNew_likes_count());
				}
				width += 32;
			} else {
				bubbleView.findViewById(R.id.message_praise).setVisibility(View.GONE);
			}
			
			// Ranking, rewards and system counts all write the message_sys row. The row stays
			// visible when any of them is nonzero, and the last nonzero one sets its text. Width
			// still grows by 32 for every nonzero count.
			if (message.getNew_rewards_count() != 0) {
				bubbleView.findViewById(R.id.message_sys).setVisibility(View.VISIBLE);
				TextView tvFollow = (TextView) bubbleView.findViewById(R.id.message_sys_text);
				if (message.getNew_rewards_count() > 9) {
					tvFollow.setText("9+");
				} else {
					tvFollow.setText("" + message.getNew_rewards_count());
				}
				width += 32;
			} else if (message.getNew_ranking_count() == 0) {
				bubbleView.findViewById(R.id.message_sys).setVisibility(View.GONE);
			}
			
			if (message.getNew_system_count() != 0) {
				bubbleView.findViewById(R.id.message_sys).setVisibility(View.VISIBLE);
				TextView tvFollow = (TextView) bubbleView.findViewById(R.id.message_sys_text);
				if (message.getNew_system_count() > 9) {
					tvFollow.setText("9+");
				} else {
					tvFollow.setText("" + message.getNew_system_count());
				}
				width += 32;
			} else if (message.getNew_ranking_count() == 0 && message.getNew_rewards_count() == 0) {
				bubbleView.findViewById(R.id.message_sys).setVisibility(View.GONE);
			}
			
			bubble = new BubbleView();
			
			message_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cancel broadcast goes out before the login check, so it is sent even
					// when no user is loaded and nothing opens.
					cancelBubble();
					if (TTApplication.getInstance() == null || TTApplication.getInstance().getUserInfo() == null) {
						return;
					}
					bubble.dismissBubble();
					bubble = null;
					Intent intent = new Intent();
					intent.setClass(instance, MyNewsActivityNew.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("member_id", getInstance().getUserInfo().getId());
					// The news_type chosen per row is: comments 0, system and fans 1, likes 2.
					intent.putExtra("news_type", 0);
					intent.putExtra("message", message);
					startActivity(intent);
				}
			});
			
			message_sys.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelBubble();
					if (TTApplication.getInstance() == null || TTApplication.getInstance().getUserInfo() == null) {
						return;
					}
					if (bubble != null) {
						bubble.dismissBubble();
						bubble = null;
					}
					Intent intent = new Intent();
					intent.setClass(instance, MyNewsActivityNew.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("member_id", getInstance().getUserInfo().getId());
					intent.putExtra("news_type", 1);
					intent.putExtra("message", message);
					startActivity(intent);
				}
			});
			
			message_self.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelBubble();
					if (TTApplication.getInstance() == null || TTApplication.getInstance().getUserInfo() == null) {
						return;
					}
					bubble.dismissBubble();
					bubble = null;
					Intent intent = new Intent();
					intent.setClass(instance, MyNewsActivityNew.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("member_id", getInstance().getUserInfo().getId());
					intent.putExtra("news_type", 1);
					intent.putExtra("message", message);
					startActivity(intent);
				}
			});
			
			message_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelBubble();
					if (TTApplication.getInstance() == null || TTApplication.getInstance().getUserInfo() == null) {
						return;
					}
					bubble.dismissBubble();
					bubble = null;
					Intent intent = new Intent();
					intent.setClass(instance, MyNewsActivityNew.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("member_id", getInstance().getUserInfo().getId());
					intent.putExtra("news_type", 2);
					intent.putExtra("message", message);
					startActivity(intent);
				}
	        });
			
			// Offsets, width and the 48 dip height are all dip values converted to pixels for this
			// device.
			bubble.showBubble(this, bubbleView, Gravity.BOTTOM | Gravity.RIGHT, ScreenUtils.dip2px(this, 15), ScreenUtils.dip2px(this, 40),
					ScreenUtils.dip2px(this, width), ScreenUtils.dip2px(this, 48));
		}
	
	}
	
	/**
	 * Tells listeners of "com.zallarel.tiantian.cancelbubble" that a bubble row was tapped.
	 */
	protected void cancelBubble() {
		
		Intent intent = new Intent("com.zallarel.tiantian.cancelbubble");
		sendBroadcast(intent);
	}


	/**
	 * Drops the reference after dismissing, so hideBubble and revealBubble become no-ops until a
	 * new bubble is shown.
	 */
	public void dismissBubble() {
		if (bubble != null) {
			bubble.dismissBubble();
			bubble = null;
		}
	}
	
	public void hideBubble() {
		
		if (bubble != null) {
			bubble.hideBubble();
		}
	}
	
	public void revealBubble() {	
		
		if (bubble != null) {
			bubble.revealBubble();
		}
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * The member is written to the "user_info" file before the field changes, so the next onCreate
	 * restores it.
	 */
	public void setUserInfo(UserInfo userInfo) {
		FileUtil.saveFile(getInstance(), "user_info", userInfo);
		
		this.userInfo = userInfo;
		LoggerUtil.i("app", "setUserInfo :"+userInfo);

	}
	public double getLat() {
		return lat;
	}
	
	public void setLat(double lat) {
		this.lat = lat;
	}
	
	public double getLont() {
		return lont;
	}
	
	public void setLont(double lont) {
		this.lont = lont;
	}
	
	/**
	 * Fields change only for a non-null fix with error code 0. Otherwise the previous values stay.
	 * Once set, locationFlag is never reset here.
	 */
	public void setLocation(AMapLocation aMapLocation) {

		if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {

			this.lont=aMapLocation.getLongitude();
			this.lat=aMapLocation.getLatitude();
			this.cityName = aMapLocation.getCity();
			// cityId and areaId are looked up by name through CityDataHelper, so an unmatched name
			// can leave them unset.
			this.cityId = CityDataHelper.getInstance().getCityIdByName(cityName);
			this.district = aMapLocation.getDistrict();
			this.cityCode = aMapLocation.getCityCode();
			this.cityAddress = aMapLocation.getAddress();
			this.areaId = CityDataHelper.getInstance().getAreaIdByCityIdAndname(cityId, district);

			this.locationFlag = true;
		} else {
			Log.e("TTApplication","Location ERR");
		}
	}
	
	/**
	 * Recreates the list if setActivities left it null.
	 */
	public void addActivity(Activity mActivity) {
		if (activities == null)
			activities = new ArrayList<Activity>();
		
		activities.add(mActivity);
	}
	public void removeActivity(Activity mActivity) {
		if (activities != null && activities.size() > 0) {
			activities.remove(mActivity);
		}
	}
	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getmCityId() {
		// A fixed id is returned until a city id has been set or resolved.
		if (null == cityId) {
			return "5326c203c8e7d319865debc5";
		} else {
			return cityId;
		}
	}

	public void setmCityId(String mCityId) {
		this.cityId = mCityId;
	}

	public String getCityAddress() {
		return cityAddress;
	}

	public void setCityAddress(String cityAddress) {
		this.cityAddress = cityAddress;
	}

	public String getDistrict() {
		return district;
	}
	
	public void setDistrict(String district) {
		this.district = district;
	}
	
	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public boolean isLocationFlag() {
		return locationFlag;
	}

	/**
	 * Returns longitude first, then latitude. A fixed pair is returned until the first successful
	 * fix.
	 */
	public String getCoordinate(){
		if(locationFlag){
			return lont+","+lat;
		}
		return "116.40528,39.904989";
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	/**
	 * Compares, by prefix, the package of the top activity in the most recent task. Any exception
	 * gives false.
	 */
	public boolean isTopActivy(Context cxt,String cmdName)   
    {  
        try
        {
            ActivityManager mActivityManager = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);  
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
            String cmpNameTemp = null;  
       
            if(null != runningTaskInfos){  
                cmpNameTemp = (runningTaskInfos.get(0).topActivity).getPackageName().toString();
                Log.e("cmpname", "cmpname:"+cmdName);
            }  
            
            
            if(null == cmpNameTemp)       
            {    
            	return false;
            }    
          
              
            return (cmpNameTemp.startsWith(cmdName));


        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }
	/**
	 * Scans up to 100 tasks. It is true only when one task has this package at both its top and
	 * base activity.
	 */
	public boolean isRunningApp(Context cxt,String cmdName){
        Boolean isAppRunning = false;
        try {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(cmdName) && info.baseActivity.getPackageName().equals(cmdName)) {
                    isAppRunning = true;

                    break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return isAppRunning;
    }
	  /**
	   * The first process whose name starts with the package decides. It is background unless
	   * foreground or visible. No match, or an exception, gives false.
	   */
	  public boolean appIsBackgroundRunning(Context ctx, String packageName) {
	        boolean isBackgroundRunning = false;
	        try {
	            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
	            if(procInfos != null){
	                for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
	                    if (appProcess.processName.startsWith(packageName)) {
	                    	if(appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.importance
	                    	        != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE){
	                            isBackgroundRunning = true;
	                        }else{
	                            isBackgroundRunning = false;
	                        }
	                        break;
	                    }
	                }
	            }
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }
	        return isBackgroundRunning;
	    }
	/**
	 * Appends one "HH-mm-ss: content" entry to AppConfig.logText, with a newline between entries.
	 * For example "" becomes "14-05-09: a", then "14-05-09: a\n14-06-00: b".
	 */
	private void appendLog(Context context, String content) {
		Log.d(TAG, "updateContent:" + content);
		String c = AppConfig.logText + "";
		if (!c.equals("")) {
			c += "\n";
		}
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
		String date = sDateFormat.format(new java.util.Date());
		c += date + ": ";
		c += content;
		AppConfig.logText = c;
	}
}
