/*
 * Keeps the app's settings in the default SharedPreferences file, behind typed getters and setters
 * for login and authorization flags, tokens and ids, push ids, sharing toggles, camera and nearby
 * settings, invite text and guide flags. Every setter opens an editor, writes one key and commits
 * synchronously, so the value is on disk when the call returns. Getters fall back to fixed
 * defaults when a key is absent. Most keys are string literals repeated in a matching getter and
 * setter, so renaming only one side splits the pair. Callers usually share the instance cached by
 * getInstance, and listeners registered here see changes made to the same default file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppPreferences {
	
	/**
	 * getDisturbSetting falls back to STATE_0, and setDisturbSetting stores any int without
	 * checking its range.
	 */
	private static final String KEY_DISTURB_SETTING = "disturb_setting";

	public static final String PREFERENCES_NAME = "Preferences";
	
	/**
	 * isFirstLaunch reads the versionCode of this fixed package; if no installed package has this
	 * name, isFirstLaunch always returns false.
	 */
	private static final String APP_PACKAGE="com.zallarel.tiantian";
	
	/**
	 * Holds the last versionCode seen by isFirstLaunch. An absent key reads as 0, so any installed
	 * version above 0 counts as a first launch.
	 */
	private static final String KEY_APP_VERSION="app_version";
    /**
     * The literal must stay exactly as spelled, or existing installs read false and the guide
     * counts as unseen again.
     */
    private static final String KEY_GUIDE_SHOWED="guide_showd";
	private static final String KEY_PHOTO_GUIDE_BUBBLE="photo_guide_bubble";
	private static final String KEY_EVENT_GUIDE_BUBBLE="event_guide_bubble";
	private static final String KEY_NEARBY_GUIDE_BUBBLE="nearby_guide_bubble";
	/**
	 * Built from whichever context asks first and kept for the life of the process.
	 */
	private static AppPreferences instance;
	private SharedPreferences preferences;

	/**
	 * Values for the disturb setting; STATE_0 is returned when nothing has been stored.
	 */
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	
	/**
	 * Synchronized so two threads racing on first use still get one instance; contexts passed to
	 * later calls are ignored.
	 */
	public static synchronized AppPreferences getInstance(Context c) {
		if (instance == null) {
			instance = new AppPreferences(c);
		}
		return instance;
	}
	
	/**
	 * Public, so callers can also build separate instances; those still read and write the same
	 * default preferences file as the singleton.
	 */
	public AppPreferences(Context context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Sets only the general login flag. Each service flag has its own method, and clearLogin
	 * removes all of them together.
	 */
	public void loggedIn() {
		Log.d("preferences", "loggedin");
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_loggedin", true);
		editor.commit();
	}
	
	public void QQLoggedIn() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_qq_loggedin", true);
		editor.commit();
	}
	
	public void QQZoneAuthorized() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_qq_authorized", true);
		editor.commit();
	}
	
	public void WXLoggedIn() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_wx_loggedin", true);
		editor.commit();
	}
	
	public void WXAuthorized() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_wx_authorized", true);
		editor.commit();
	}
	
	public void sinaAuthorized() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_sina_authorized", true);
		editor.commit();
	}
	
	public void sinaWeiboLoggedIn() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_sina_loggedin", true);
		editor.commit();
	}

	/**
	 * Removes the four login flags only. Authorization flags, tokens, open ids and the uid stay
	 * stored, so the authorization checks can still return true after this call.
	 */
	public void clearLogin() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("is_loggedin");
		editor.remove("is_sina_loggedin");
		editor.remove("is_qq_loggedin");
		editor.remove("is_wx_loggedin");
		editor.commit();
	}
	
	/**
	 * Clears only the flag; the stored access token and open id remain and are still returned by
	 * their getters.
	 */
	public void clearQQZoneToken() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("is_qq_authorized");
		editor.commit();
	}
	
	public void clearSinaToken() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("is_sina_authorized");
		editor.commit();
	}

	public void clearWXToken() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("is_wx_authorized");
		editor.commit();
	}

	/**
	 * Returns 0 until setAtLibUpdateTime has stored a time.
	 */
	public long getAtLibUpdateTime() {
		return preferences.getLong("at_lib_update_time", 0);
	}

	public int getFlashMode() {
		return preferences.getInt("flash_mode", 0);
	}
	
	/**
	 * Defaults to 1 when nothing is stored; the unit is whatever setNearbyRadius callers write.
	 */
	public int getNearbyRadius() {
		return preferences.getInt("nearby_radius", 1);
	}
	
	public String getQQZoneAccessToken() {
		return preferences.getString("qq_zone_access_token", null);
	}

	public String getQQZoneOpenId() {
		return preferences.getString("qq_zone_open_id", null);
	}
	
	public String getWXAccessToken() {
		return preferences.getString("wx_access_token", null);
	}
	
	public String getWXOpenId() {
		return preferences.getString("wx_open_id", null);
	}
	
	/**
	 * Defaults to true, so local saving counts as on until setSavaPhotoLocal(false) is called.
	 */
	public boolean getSavaPhotoLocal() {
		return preferences.getBoolean("save_photo_local", true);
	}

	public String getSinaAccessToken() {
		return preferences.getString("sina_access_token", null);
	}
	
	public long getSinaAuthorizeTime() {
		return preferences.getLong("sina_authorize_time", 0);
	}
	
	public long getSinaExpiresIn() {
		return preferences.getLong("sina_expires_in", 0);
	}
	
	public String getSinaUID() {
		return preferences.getString("sina_uid", null);
	}
	
	public boolean hasMyNewsNotification() {
		return preferences.getBoolean(KEY_HAS_MY_NEWS_NOTIFICATION, false);
	}

	public boolean isLoggedIn() {
		return preferences.getBoolean("is_loggedin", false);
	}
	
	public boolean isQQLoggedIn() {
		return preferences.getBoolean("is_qq_loggedin", false);
	}

	public boolean isQQZoneAuthorized() {
		return preferences.getBoolean("is_qq_authorized", false);
	}

	/**
	 * Sharing toggles default to true when unset, while the login and authorization flags default
	 * to false.
	 */
	public boolean isShareToQQZoneEnable() {
		return preferences.getBoolean("is_share_to_qq_enable", true);
	}

	public boolean isShareToSinaEnable() {
		return preferences.getBoolean("is_share_to_sina_enable", true);
	}

	/**
	 * True only when the flag is set and the token window has not passed: authorize time plus
	 * expires-in must exceed the current time in milliseconds. For example, a time of 1,000,000
	 * and an expires-in of 3,600,000 stay valid until the clock reaches 4,600,000. If neither
	 * value was ever stored, the sum is 0 and the check fails.
	 */
	public boolean isSinaAuthorized() {
		return preferences.getBoolean("is_sina_authorized", false)
				&& getSinaAuthorizeTime() + getSinaExpiresIn() > System.currentTimeMillis();
	}
	
	public boolean isSinaWeiboLoggedIn() {
		return preferences.getBoolean("is_sina_loggedin", false);
	}
	
	public boolean isWXLoggoedIn() {
		return preferences.getBoolean("is_wx_loggedin", false);
	}
	
	public boolean isWXAuthorized() {
		return preferences.getBoolean("is_wx_authorized", false);
	}
	
	public boolean isShareToWZEnable() {
		return preferences.getBoolean("is_share_to_wx_enable", true);
	}

	/**
	 * Android holds preference listeners weakly, so callers must keep their own reference, or the
	 * callback can stop firing.
	 */
	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}

	public void setAtLibUpdateTime(long time) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("at_lib_update_time", time);
		editor.commit();
	}

	public void setFlashMode(int mode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("flash_mode", mode);
		editor.commit();
	}

	public void setMyNewsNotification(boolean has) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_HAS_MY_NEWS_NOTIFICATION, has);
		editor.commit();
	}

	public void setNearbyRadius(int radius) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("nearby_radius", radius);
		editor.commit();
	}

	public void setQQZoneAccessToken(String token) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("qq_zone_access_token", token);
		editor.commit();
	}
	
	public void setQQZoneOpenId(String openId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("qq_zone_open_id", openId);
		editor.commit();
	}
	
	public void setWXAccessToken(String token) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("wx_access_token", token);
		editor.commit();
	}
	
	public void setWXOpenId(String openId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("wx_open_id", openId);
		editor.commit();
	}

	public void setSavaPhotoLocal(boolean savePhoto) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("save_photo_local", savePhoto);
		editor.commit();
	}

	public void setShareToQQZoneEnable(boolean enable) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_share_to_qq_enable", enable);
		editor.commit();
	}
	
	public void setShareToWXEnable(boolean enable) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_share_to_wx_enable", enable);
		editor.commit();
	}

	public void setShareToSinaEnable(boolean enable) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_share_to_sina_enable", enable);
		editor.commit();
	}

	/**
	 * Storing a token does not set the authorized flag; sinaAuthorized must also be called before
	 * isSinaAuthorized can return true.
	 */
	public void setSinaAccessToken(String token) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("sina_access_token", token);
		editor.commit();
	}
	
	/**
	 * Must be in milliseconds to line up with System.currentTimeMillis in isSinaAuthorized.
	 */
	public void setSinaAuthorizeTime(long time) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("sina_authorize_time", time);
		editor.commit();
	}
	
	/**
	 * isSinaAuthorized adds this to the authorize time, so it needs the same millisecond unit. A
	 * value in seconds would end the window about a thousand times too soon.
	 */
	public void setSinaExpiresIn(long expiresIn) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("sina_expires_in", expiresIn);
		editor.commit();
	}
	
	public void setSinaUID(String uid) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("sina_uid", uid);
		editor.commit();
	}

	public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		preferences.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	/**
	 * 获取推送用户id
	 * 
	 * @return userId
	 */
	public String getBDUserId() {
		return preferences.getString("userId", null);
	}

	/**
	 * 获取推送通道id
	 * 
	 * @return channelId
	 */
	public String getBDChannelId() {
		return preferences.getString("channelId", null);
	}
	
	/**
	 * 设置推送用户id
	 */
	public void setBDUserId(String id) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userId", id);
		editor.commit();
	}

	/**
	 * 设置推送通道id
	 */
	public void setBDChannelId(String id) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("channelId", id);
		editor.commit();
	}
	
	/**
	 * Public, so a listener registered through registerOnSharedPreferenceChangeListener can
	 * compare the changed key against it.
	 */
	public static final String KEY_HAS_MY_NEWS_NOTIFICATION = "has_my_news_notification";
	
	/**
	 * 设置是否显示邀请
	 */
	public void setShowInvite(String id) {
		// Stores the given string as is; getShowInvite returns null until something is stored
		// here.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("need_show_invite", id);
		editor.commit();
	}

	/**
	 * 获取是否显示邀请
	 */
	public String getShowInvite() {
		return preferences.getString("need_show_invite", null);
	}
	
	public int getDisturbSetting() {
		return preferences.getInt(KEY_DISTURB_SETTING, STATE_0);
	}

	public boolean setDisturbSetting(int use) {
		// Returns the result of commit, so false means the write was not persisted.
		return preferences.edit().putInt(KEY_DISTURB_SETTING, use).commit();
	}

	/**
	 * 设置邀请码title
	 */
	public boolean setInviteTitle(String title) {
		return preferences.edit().putString("invite_title", title).commit();
	}

	/**
	 * 获取邀请码title
	 */
	public String getInviteTitle() {
		// Invite text defaults to an empty string, while the push ids default to null.
		return preferences.getString("invite_title", "");
	}

	/**
	 * 设置邀请码描述
	 */
	public boolean setInviteDes(String title) {
		return preferences.edit().putString("invite_des", title).commit();
	}

	/**
	 * 获取邀请码描述
	 */
	public String getInviteDes() {
		return preferences.getString("invite_des", "");
	}
	
	/**
	 * App第一次运行(或版本升级后第一次运行)
	 * @param context
	 */
	public boolean isFirstLaunch(Context context) {
		// Stays false if the package lookup fails.
		boolean isFirstRun = false;
		try {
			// Looks up the fixed APP_PACKAGE rather than the context's own package, so the result
			// depends on that name matching the installed app.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			int currentVersion = pInfo.versionCode;
			int lastVersion = preferences.getInt(KEY_APP_VERSION, 0);
			// Example: with 0 stored and a current version of 12, this returns true and stores 12.
			// The next call reads 12 and returns false until an upgrade raises versionCode. A
			// downgrade also returns false and keeps the higher stored value.
			if (currentVersion > lastVersion) {
				isFirstRun = true;
				// 存储新的版本号
				preferences.edit().putInt(KEY_APP_VERSION, currentVersion).commit();
			} else {
				isFirstRun = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isFirstRun;
	}

    /**
     * Guide and bubble flags default to false, so each guide counts as unseen until its setter
     * stores true.
     */
    public boolean setGuideShowd(Context context, boolean showd) {
        return preferences.edit().putBoolean(KEY_GUIDE_SHOWED, showd).commit();
    }

    public boolean isGuideShowd(Context context) {
        return preferences.getBoolean(KEY_GUIDE_SHOWED, false);
    }
	
	public boolean setPhotoGuideBubbleShowed(Context context, boolean showd) {
		return preferences.edit().putBoolean(KEY_PHOTO_GUIDE_BUBBLE, showd).commit();
	}

	public boolean isPhotoGuideBubbleShowed(Context context) {
		return preferences.getBoolean(KEY_PHOTO_GUIDE_BUBBLE, false);
	}
	
	public boolean setEventGuideBubbleShowed(Context context, boolean showd) {
		return preferences.edit().putBoolean(KEY_EVENT_GUIDE_BUBBLE, showd).commit();
	}

	public boolean isEventGuideBubbleShowed(Context context) {
		return preferences.getBoolean(KEY_EVENT_GUIDE_BUBBLE, false);
	}
	
	public boolean setNearbyGuideBubbleShowed(Context context, boolean showd) {
		return preferences.edit().putBoolean(KEY_NEARBY_GUIDE_BUBBLE, showd).commit();
	}

	public boolean isNearbyGuideBubbleShowed(Context context) {
		return preferences.getBoolean(KEY_NEARBY_GUIDE_BUBBLE, false);
	}
}
