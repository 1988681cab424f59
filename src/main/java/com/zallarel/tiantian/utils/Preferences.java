/*
 * Keeps the app's persistent settings and flags in the default SharedPreferences: login state per
 * sign-in channel, share-target authorizations and their tokens, camera and nearby settings, push
 * ids, invite text, do-not-disturb mode, and whether onboarding guides were seen. Each setter
 * opens its own editor and writes with commit, so the value is on disk when the call returns, and
 * no two setters are batched into one write. Getters pass fixed defaults, so a key never written
 * reads as that default. getInstance hands out one shared object, but the constructor is public,
 * so other instances can exist; all of them read the same underlying store.
 */
package com.zallarel.tiantian.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class Preferences {

	private static final String EVENT_GUIDE_BUBBLE_KEY = "event_guide_bubble";
	private static final String NEARBY_GUIDE_BUBBLE_KEY = "nearby_guide_bubble";
	private static final String PHOTO_GUIDE_BUBBLE_KEY = "photo_guide_bubble";
	private static final String GUIDE_KEY = "guide_showd";

	private static final String PACKAGE_NAME = "com.zallarel.tiantian";
	private static final String VERSION_KEY = "app_version";

	public static final String TAG = "Preferences";

	/**
	 * Public, so code outside this class can recognize this key, for example in a listener
	 * registered through registerOnSharedPreferenceChangeListener.
	 */
	public static final String KEY_HAS_NEW_NOTIFICATION = "has_my_news_notification";

	/**
	 * Values kept under DISTURB_KEY; setDisturbSetting stores any int without checking it is one
	 * of these four, and an unset key reads as DISTURB_DISABLED.
	 */
	public static final int DISTURB_DISABLED = 0;
	public static final int DISTURB_WORKING = 1;
	public static final int DISTURB_NIGHT = 2;
	public static final int DISTURB_BOTH = 3;
	private static final String DISTURB_KEY = "disturb_setting";

	private SharedPreferences mPrefs;
	private static Preferences sInstance;

	/**
	 * Synchronized lazy creation, so concurrent first calls still build one instance; the Context
	 * passed on later calls is ignored.
	 */
	public static synchronized Preferences getInstance(Context c) {
		if (sInstance == null) {
			sInstance = new Preferences(c);
		}

		return sInstance;
	}

	public Preferences(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Sets only the general flag; the per-channel login flags below are separate keys, and
	 * clearLogin removes the general one together with them.
	 */
	public void loggedIn() {
		Log.d("preferences", "loggedin");
		Editor editor = mPrefs.edit();
		editor.putBoolean("is_loggedin", true);
		editor.commit();
	}

	public void QQLoggedIn() {
		Editor editor = mPrefs.edit();
		editor.putBoolean("is_qq_loggedin", true);
		editor.commit();
	}

	public void QQZoneAuthorized() {
		Editor editor = mPrefs.edit();
		editor.putBoolean("is_qq_authorized", true);
		editor.commit();
	}

	public void WXLoggedIn() {
		Editor editor = mPrefs.edit();
		editor.putBoolean("is_wx_loggedin", true);
		editor.commit();
	}

	public void WXAuthorized() {
		Editor editor = mPrefs.edit();
		editor.putBoolean("is_wx_authorized", true);
		editor.commit();
	}

	public void sinaAuthorized() {
		Editor editor = mPrefs.edit();
		editor.putBoolean("is_sina_authorized", true);
		editor.commit();
	}

	public void sinaWeiboLoggedIn() {
		Editor editor = mPrefs.edit();
		editor.putBoolean("is_sina_loggedin", true);
		editor.commit();
	}

	/**
	 * Removes the four login flags but leaves the authorization flags, stored tokens, open ids and
	 * Sina timing values in place.
	 */
	public void clearLogin() {
		Editor editor = mPrefs.edit();
		editor.remove("is_loggedin");
		editor.remove("is_sina_loggedin");
		editor.remove("is_qq_loggedin");
		editor.remove("is_wx_loggedin");
		editor.commit();
	}

	/**
	 * Removes only the authorization flag; the stored QQ Zone token and open id strings stay until
	 * overwritten.
	 */
	public void clearQQZoneToken() {
		Editor editor = mPrefs.edit();
		editor.remove("is_qq_authorized");
		editor.commit();
	}

	public void clearSinaToken() {
		Editor editor = mPrefs.edit();
		editor.remove("is_sina_authorized");
		editor.commit();
	}

	public void clearWXToken() {
		Editor editor = mPrefs.edit();
		editor.remove("is_wx_authorized");
		editor.commit();
	}

	public long getAtLibUpdateTime() {
		return mPrefs.getLong("at_lib_update_time", 0);
	}

	public int getFlashMode() {
		return mPrefs.getInt("flash_mode", 0);
	}

	/**
	 * An unset radius reads as 1, while flash mode and the update time read as 0.
	 */
	public int getNearbyRadius() {
		return mPrefs.getInt("nearby_radius", 1);
	}

	/**
	 * Returns null until a token has been set, as do the other string getters here that default to
	 * null.
	 */
	public String getQQZoneAccessToken() {
		return mPrefs.getString("qq_zone_access_token", null);

	}

	public String getQQZoneOpenId() {
		return mPrefs.getString("qq_zone_open_id", null);
	}

	public String getWXAccessToken() {
		return mPrefs.getString("wx_access_token", null);

	}

	public String getWXOpenId() {
		return mPrefs.getString("wx_open_id", null);
	}

	/**
	 * Defaults to true, as do the three share-enable flags, so these stay on until explicitly set
	 * to false.
	 */
	public boolean getSavaPhotoLocal() {
		return mPrefs.getBoolean("save_photo_local", true);
	}

	public String getSinaAccessToken() {
		return mPrefs.getString("sina_access_token", null);

	}

	public long getSinaAuthorizeTime() {
		return mPrefs.getLong("sina_authorize_time", 0);
	}

	public long getSinaExpiresIn() {
		return mPrefs.getLong("sina_expires_in", 0);
	}

	public String getSinaUID() {
		return mPrefs.getString("sina_uid", null);
	}

	public boolean hasMyNewsNotification() {
		return mPrefs.getBoolean(KEY_HAS_NEW_NOTIFICATION, false);
	}

	public boolean isLoggedIn() {
		return mPrefs.getBoolean("is_loggedin", false);
	}

	public boolean isQQLoggedIn() {
		return mPrefs.getBoolean("is_qq_loggedin", false);
	}

	public boolean isQQZoneAuthorized() {
		return mPrefs.getBoolean("is_qq_authorized", false);
	}

	public boolean isShareToQQZoneEnable() {
		return mPrefs.getBoolean("is_share_to_qq_enable", true);
	}

	public boolean isShareToSinaEnable() {
		return mPrefs.getBoolean("is_share_to_sina_enable", true);
	}

	/**
	 * Needs both the flag and an unexpired token: authorize time plus expires-in is compared with
	 * System.currentTimeMillis, so both must be stored in milliseconds. Example: time 1,000,000
	 * and expiresIn 3,600,000 stay valid until 4,600,000 ms. If neither was set they sum to 0, so
	 * this returns false even when the flag is true.
	 */
	public boolean isSinaAuthorized() {
		return mPrefs.getBoolean("is_sina_authorized", false)
				&& getSinaAuthorizeTime() + getSinaExpiresIn() > System
						.currentTimeMillis();
	}

	public boolean isSinaWeiboLoggedIn() {
		return mPrefs.getBoolean("is_sina_loggedin", false);
	}

	public boolean isWXLoggoedIn() {
		return mPrefs.getBoolean("is_wx_loggedin", false);
	}

	public boolean isWXAuthorized() {
		return mPrefs.getBoolean("is_wx_authorized", false);
	}

	public boolean isShareToWZEnable() {
		return mPrefs.getBoolean("is_share_to_wx_enable", true);
	}

	/**
	 * The same listener object must later be passed to unregisterOnSharedPreferenceChangeListener
	 * to stop receiving changes.
	 */
	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		mPrefs.registerOnSharedPreferenceChangeListener(listener);
	}

	public void setAtLibUpdateTime(long time) {
		Editor editor = mPrefs.edit();
		editor.putLong("at_lib_update_time", time);
		editor.commit();
	}

	public void setFlashMode(int mode) {
		Editor editor = mPrefs.edit();
		editor.putInt("flash_mode", mode);
		editor.commit();
	}

	public void setMyNewsNotification(boolean value) {
		Editor editor = mPrefs.edit();
		editor.putBoolean(KEY_HAS_NEW_NOTIFICATION, value);
		editor.commit();
	}

	public void setNearbyRadius(int radius) {
		Editor editor = mPrefs.edit();
		editor.putInt("nearby_radius", radius);
		editor.commit();
	}

	public void setQQZoneAccessToken(String token) {
		Editor editor = mPrefs.edit();
		editor.putString("qq_zone_access_token", token);
		editor.commit();
	}

	public void setQQZoneOpenId(String openId) {
		Editor editor = mPrefs.edit();
		editor.putString("qq_zone_open_id", openId);
		editor.commit();
	}

	public void setWXAccessToken(String token) {
		Editor editor = mPrefs.edit();
		editor.putString("wx_access_token", token);
		editor.commit();
	}

	public void setWXOpenId(String openId) {
		Editor editor = mPrefs.edit();
		editor.putString("wx_open_id", openId);
		editor.commit();
	}

	public void setSavaPhotoLocal(boolean value) {
		Editor editor = mPrefs.edit();
		editor.putBoolean("save_photo_local", value);
		editor.commit();
	}

	public void setShareToQQZoneEnable(boolean value) {
		Editor editor = mPrefs.edit();
		editor.putBoolean("is_share_to_qq_enable", value);
		editor.commit();
	}

	public void setShareToWXEnable(boolean value) {
		Editor editor = mPrefs.edit();
		editor.putBoolean("is_share_to_wx_enable", value);
		editor.commit();
	}

	public void setShareToSinaEnable(boolean value) {
		Editor editor = mPrefs.edit();
		editor.putBoolean("is_share_to_sina_enable", value);
		editor.commit();
	}

	public void setSinaAccessToken(String token) {
		Editor editor = mPrefs.edit();
		editor.putString("sina_access_token", token);
		editor.commit();
	}

	public void setSinaAuthorizeTime(long time) {
		Editor editor = mPrefs.edit();
		editor.putLong("sina_authorize_time", time);
		editor.commit();
	}

	public void setSinaExpiresIn(long expiresIn) {
		Editor editor = mPrefs.edit();
		editor.putLong("sina_expires_in", expiresIn);
		editor.commit();
	}

	public void setSinaUID(String uid) {
		Editor editor = mPrefs.edit();
		editor.putString("sina_uid", uid);
		editor.commit();
	}

	public void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
	}

	public String getBDUserId() {
		return mPrefs.getString("userId", null);
	}

	public String getBDChannelId() {
		return mPrefs.getString("channelId", null);
	}

	public void setBDUserId(String id) {
		Editor editor = mPrefs.edit();
		editor.putString("userId", id);
		editor.commit();
	}

	public void setBDChannelId(String id) {
		Editor editor = mPrefs.edit();
		editor.putString("channelId", id);
		editor.commit();
	}

	public void setShowInvite(String id) {
		Editor editor = mPrefs.edit();
		editor.putString("need_show_invite", id);
		editor.commit();
	}

	public String getShowInvite() {
		return mPrefs.getString("need_show_invite", null);
	}

	public int getDisturbSetting() {
		return mPrefs.getInt(DISTURB_KEY, DISTURB_DISABLED);
	}

	/**
	 * Returns commit's result, true when the write reached storage; the older void setters above
	 * drop that result.
	 */
	public boolean setDisturbSetting(int setting) {
		return mPrefs.edit().putInt(DISTURB_KEY, setting).commit();
	}

	public boolean setInviteTitle(String title) {
		return mPrefs.edit().putString("invite_title", title).commit();
	}

	public String getInviteTitle() {
		// Defaults to an empty string rather than null, unlike most string getters here;
		// getInviteDes does the same.
		return mPrefs.getString("invite_title", "");
	}

	public boolean setInviteDes(String title) {
		return mPrefs.edit().putString("invite_des", title).commit();
	}

	public String getInviteDes() {
		return mPrefs.getString("invite_des", "");
	}

	/**
	 * @return true 为新版本
	 */
	public boolean isFirstLaunch(Context context) {
		PackageInfo info;
		boolean updated = false;

		try {
			// Looks up the package by the fixed PACKAGE_NAME; if no installed package has that
			// name, the lookup throws and the method returns false.
			info = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);

			int currentVersion = info.versionCode;
			int lastVersion = mPrefs.getInt(VERSION_KEY, 0);

			// Stores the new version before returning true, so only the first call after an
			// install or upgrade sees true and later calls find equal versions. On a fresh install
			// the stored value is 0, so any positive versionCode counts as new; a lower
			// versionCode leaves the stored value unchanged and returns false.
			if (currentVersion > lastVersion) {
				// 新版本
				mPrefs.edit().putInt(VERSION_KEY, currentVersion).commit();

				updated = true;
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return updated;
	}

	/**
	 * 设置是否显示过引导页
	 */
	public boolean setGuideShowd(Context context, boolean showed) {
		// Returns commit's result; the flag reads as false until set, so the guide counts as
		// unseen by default.
		return mPrefs.edit().putBoolean(GUIDE_KEY, showed).commit();
	}

	public boolean isGuideShowd(Context context) {
		return mPrefs.getBoolean(GUIDE_KEY, false);
	}

	/**
	 * Each guide bubble has its own key, so marking one as shown leaves the others unseen.
	 */
	public boolean setPhotoGuideBubbleShowed(Context context, boolean showed) {
		return mPrefs.edit().putBoolean(PHOTO_GUIDE_BUBBLE_KEY, showed)
				.commit();
	}

	public boolean isPhotoGuideBubbleShowed(Context context) {
		return mPrefs.getBoolean(PHOTO_GUIDE_BUBBLE_KEY, false);
	}

	public boolean setEventGuideBubbleShowed(Context context, boolean showed) {
		return mPrefs.edit().putBoolean(EVENT_GUIDE_BUBBLE_KEY, showed)
				.commit();
	}

	public boolean isEventGuideBubbleShowed(Context context) {
		return mPrefs.getBoolean(EVENT_GUIDE_BUBBLE_KEY, false);
	}

	public boolean setNearbyGuideBubbleShowed(Context context, boolean showed) {
		return mPrefs.edit().putBoolean(NEARBY_GUIDE_BUBBLE_KEY, showed)
				.commit();
	}

	public boolean isNearbyGuideBubbleShowed(Context context) {
		return mPrefs.getBoolean(NEARBY_GUIDE_BUBBLE_KEY, false);
	}
}
