/*
 * Stores app settings and login state in the app's default SharedPreferences, one key per value.
 * getInstance lazily builds one shared object. Each setter opens an editor, writes one key and
 * calls commit, which writes synchronously and reports success. Each getter reads its key with a
 * fixed default when the key is absent. Login and authorization flags are separate keys: the
 * *LoggedIn and *Authorized methods set them, and clearLogin and the clear*Token methods remove
 * them.
 */
package com.zallarel.tiantian.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;
import android.util.Log;

public class Preferences {

	public static final String TAG = "Preferences";

	/**
	 * Values for the disturb setting. getDisturbSetting falls back to DISTURB_DISABLED when
	 * nothing is stored, and setDisturbSetting stores any int without checking it against these.
	 */
	public static final int DISTURB_DISABLED = 0;
	public static final int DISTURB_WORKING = 1;
	public static final int DISTURB_NIGHT = 2;
	public static final int DISTURB_BOTH = 3;

	private static final String PACKAGE_NAME = "com.zallarel.tiantian";

	/**
	 * Public key. A listener added through registerOnSharedPreferenceChangeListener can compare
	 * the key it receives against this constant to spot writes made by setMyNewsNotification.
	 */
	public static final String KEY_HAS_NEW_NOTIFICATION = "has_my_news_notification";

	/**
	 * Holds the last versionCode seen by isFirstLaunch; an absent key reads as 0.
	 */
	private static final String VERSION_KEY = "app_version";
	private static final String GUIDE_KEY = "guide_showd";
	private static final String DISTURB_KEY = "disturb_setting";

	private static final String PHOTO_GUIDE_BUBBLE_KEY = "photo_guide_bubble";

	private static final String EVENT_GUIDE_BUBBLE_KEY = "event_guide_bubble";
	
	private static final String NEARBY_GUIDE_BUBBLE_KEY = "nearby_guide_bubble";

	/**
	 * Created on the first getInstance call and kept from then on; the context passed to later
	 * calls is not used.
	 */
	private static Preferences sInstance;

	private SharedPreferences mPrefs;

	/**
	 * Synchronized so two threads calling at once cannot both see null and build two objects. The
	 * constructor is public, so objects made with new are separate instances over the same
	 * preferences file.
	 */
	public synchronized static Preferences getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Preferences(context);
		}
		return sInstance;
	}

	public Preferences(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 用户登录后，设置登录状态为true.
	 */
	public void loggedIn() {
		Log.d("preferences", "loggedin");
		final Editor editor = mPrefs.edit();
		editor.putBoolean("is_loggedin", true);
		editor.commit();
	}

	/**
	 * QQ登录
	 */
	public void QQLoggedIn() {
		final Editor editor = mPrefs.edit();
		editor.putBoolean("is_qq_loggedin", true);
		editor.commit();
	}

	/**
	 * QQ空间授权
	 */
	public void QQZoneAuthorized() {
		final Editor editor = mPrefs.edit();
		editor.putBoolean("is_qq_authorized", true);
		editor.commit();
	}

	/**
	 * 微信登录
	 */
	public void WXLoggedIn() {
		final Editor editor = mPrefs.edit();
		editor.putBoolean("is_wx_loggedin", true);
		editor.commit();
	}

	/**
	 * 微信授权
	 */
	public void WXAuthorized() {
		final Editor editor = mPrefs.edit();
		editor.putBoolean("is_wx_authorized", true);
		editor.commit();
	}
	
	
	/**
	 * 新浪微博授权
	 */
	public void sinaAuthorized() {
		final Editor editor = mPrefs.edit();
		editor.putBoolean("is_sina_authorized", true);
		editor.commit();
	}

	/**
	 * 新浪微博登录
	 */
	public void sinaWeiboLoggedIn() {
		final Editor editor = mPrefs.edit();
		editor.putBoolean("is_sina_loggedin", true);
		editor.commit();
	}

	/**
	 * Removes is_loggedin and the three per-platform login flags. The is_*_authorized flags and
	 * the stored tokens, open ids and UID stay in place, so authorization outlives a logout.
	 */
	public void clearLogin() {
		final Editor editor = mPrefs.edit();
		editor.remove("is_loggedin");
		editor.remove("is_sina_loggedin");
		editor.remove("is_qq_loggedin");
		editor.remove("is_wx_loggedin");
		editor.commit();
	}

	/**
	 * 清除QQ空间token
	 */
	public void clearQQZoneToken() {
		// Only the flag is removed; getQQZoneAccessToken and getQQZoneOpenId still return their
		// stored strings afterwards.
		final Editor editor = mPrefs.edit();
		editor.remove("is_qq_authorized");
		editor.commit();
	}

	/**
	 * 清除新浪微博token
	 */
	public void clearSinaToken() {
		// After this, isSinaAuthorized is false whatever the expiry, while the token, UID,
		// authorize time and expiry stay stored.
		final Editor editor = mPrefs.edit();
		editor.remove("is_sina_authorized");
		editor.commit();
	}

	/**
	 * 清除微信token
	 */
	public void clearWXToken() {
		final Editor editor = mPrefs.edit();
		editor.remove("is_wx_authorized");
		editor.commit();
	}

	/**
	 * 获取@引用库的更新时间，返回0表示从来没更新过。
	 */
	public long getAtLibUpdateTime() {
		return mPrefs.getLong("at_lib_update_time", 0);
	}

	/**
	 * Get the current flash setting.
	 * 
	 * @return The current flash mode.
	 */
	public int getFlashMode() {
		return mPrefs.getInt("flash_mode", 0);
	}

	public int getNearbyRadius() {
		return mPrefs.getInt("nearby_radius", 1);
	}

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

	public boolean getSavaPhotoLocal() {
		return mPrefs.getBoolean("save_photo_local", true);
	}

	/**
	 * Get the token of user's sina weibo account.
	 * 
	 * @return The token of user's sina weibo account.
	 */
	public String getSinaAccessToken() {
		return mPrefs.getString("sina_access_token", null);
	}

	/**
	 * Get the authorize time to sina weibo account.
	 * 
	 * @return The authorize time to sina weibo account.
	 */
	public long getSinaAuthorizeTime() {
		return mPrefs.getLong("sina_authorize_time", 0);
	}

	/**
	 * Read with getSinaAuthorizeTime by isSinaAuthorized; 0 when unset.
	 */
	public long getSinaExpiresIn() {
		return mPrefs.getLong("sina_expires_in", 0);
	}

	/**
	 * Get the UID of user's sina weibo account.
	 * 
	 * @return The UID of user's sina weibo account.
	 */
	public String getSinaUID() {
		return mPrefs.getString("sina_uid", null);
	}

	public boolean hasMyNewsNotification() {
		return mPrefs.getBoolean(KEY_HAS_NEW_NOTIFICATION, false);
	}

	/**
	 * 判断用户是否已经登录.
	 */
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
		// The three share toggles default to true, so each reads as enabled until its setter
		// stores false.
		return mPrefs.getBoolean("is_share_to_qq_enable", true);
	}

	public boolean isShareToSinaEnable() {
		return mPrefs.getBoolean("is_share_to_sina_enable", true);
	}

	public boolean isSinaAuthorized() {
		// The flag alone is not enough: authorize time plus expiry must still lie ahead of
		// System.currentTimeMillis(), so both must be stored in milliseconds. For example, an
		// authorize time of 1,000,000 with an expiry of 7,200,000 stays valid until the clock
		// passes 8,200,000. With neither value stored, both default to 0, the sum is 0 and the
		// result is false even when the flag is set.
		return mPrefs.getBoolean("is_sina_authorized", false)
		// 判断是否在授权期间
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

	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		// The listener fires for changes to any key in the default preferences file, not only keys
		// written through this class.
		mPrefs.registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * 设置@引用库更新的时间。
	 */
	public void setAtLibUpdateTime(long value) {
		final Editor editor = mPrefs.edit();
		editor.putLong("at_lib_update_time", value);
		editor.commit();
	}

	/**
	 * Set the new flash setting selected by the user.
	 * 
	 * @param value
	 *            The new flash setting.
	 */
	public void setFlashMode(int value) {
		final Editor editor = mPrefs.edit();
		editor.putInt("flash_mode", value);
		editor.commit();
	}

	public void setMyNewsNotification(boolean value) {
		final Editor editor = mPrefs.edit();
		editor.putBoolean(KEY_HAS_NEW_NOTIFICATION, value);
		editor.commit();
	}

	public void setNearbyRadius(int value) {
		final Editor editor = mPrefs.edit();
		editor.putInt("nearby_radius", value);
		editor.commit();
	}

	public void setQQZoneAccessToken(String value) {
		final Editor editor = mPrefs.edit();
		editor.putString("qq_zone_access_token", value);
		editor.commit();
	}

	public void setQQZoneOpenId(String value) {
		final Editor editor = mPrefs.edit();
		editor.putString("qq_zone_open_id", value);
		editor.commit();
	}

	public void setWXAccessToken(String value) {
		final Editor editor = mPrefs.edit();
		editor.putString("wx_access_token", value);
		editor.commit();
	}

	public void setWXOpenId(String value) {
		final Editor editor = mPrefs.edit();
		editor.putString("wx_open_id", value);
		editor.commit();
	}

	public void setSavaPhotoLocal(boolean value) {
		final Editor editor = mPrefs.edit();
		editor.putBoolean("save_photo_local", value);
		editor.commit();
	}

	public void setShareToQQZoneEnable(boolean value) {
		final Editor editor = mPrefs.edit();
		editor.putBoolean("is_share_to_qq_enable", value);
		editor.commit();
	}

	public void setShareToWXEnable(boolean value) {
		final Editor editor = mPrefs.edit();
		editor.putBoolean("is_share_to_wx_enable", value);
		editor.commit();
	}

	public void setShareToSinaEnable(boolean value) {
		final Editor editor = mPrefs.edit();
		editor.putBoolean("is_share_to_sina_enable", value);
		editor.commit();
	}

	/**
	 * Set the token to sina weibo account.
	 * 
	 * @param value
	 *            The token to sina weibo account.
	 */
	public void setSinaAccessToken(String value) {
		final Editor editor = mPrefs.edit();
		editor.putString("sina_access_token", value);
		editor.commit();
	}

	/**
	 * Set the authorize time to sina weibo account..
	 * 
	 * @param value
	 *            The authorize time to sina weibo account.
	 */
	public void setSinaAuthorizeTime(long value) {
		final Editor editor = mPrefs.edit();
		editor.putLong("sina_authorize_time", value);
		editor.commit();
	}

	public void setSinaExpiresIn(long value) {
		final Editor editor = mPrefs.edit();
		editor.putLong("sina_expires_in", value);
		editor.commit();
	}

	/**
	 * Set the UID to sina weibo account.
	 * 
	 * @param value
	 *            The UID to sina weibo account.
	 */
	public void setSinaUID(String value) {
		final Editor editor = mPrefs.edit();
		editor.putString("sina_uid", value);
		editor.commit();
	}

	public void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		// Removes the listener only when given the same object that was registered.
		mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
	}

	public String getBDUserId() {
		return mPrefs.getString("userId", null);
	}

	public String getBDChannelId() {
		return mPrefs.getString("channelId", null);
	}

	public void setBDUserId(String id) {
		final Editor editor = mPrefs.edit();
		editor.putString("userId", id);
		editor.commit();
	}

	public void setBDChannelId(String id) {
		final Editor editor = mPrefs.edit();
		editor.putString("channelId", id);
		editor.commit();
	}

	/**
	 * The id argument is stored as the value of need_show_invite; getShowInvite returns it, or
	 * null when it was never set.
	 */
	public void setShowInvite(String id) {
		final Editor editor = mPrefs.edit();
		editor.putString("need_show_invite", id);
		editor.commit();
	}

	public String getShowInvite() {
		return mPrefs.getString("need_show_invite", null);
	}

	public int getDisturbSetting() {
		return mPrefs.getInt(DISTURB_KEY, DISTURB_DISABLED);
	}
	
	public boolean setDisturbSetting(int setting) {
		// Unlike the void setters above, this setter and the ones after it return commit()'s
		// result, which is true only when the write reached storage.
		return mPrefs.edit().putInt(DISTURB_KEY, setting).commit();
	}
	
	public boolean setInviteTitle(String title){
		return mPrefs.edit().putString("invite_title", title).commit();
	}
	
	public String getInviteTitle(){
		return mPrefs.getString("invite_title", "");
	}
	
	public boolean setInviteDes(String title){
		return mPrefs.edit().putString("invite_des", title).commit();
	}
	
	public String getInviteDes(){
		return mPrefs.getString("invite_des", "");
	}
	
	/**
	 * Returns true once per version increase. On a fresh install the stored version is 0, so
	 * versionCode 5 returns true and stores 5. The next call returns false, and an update to 6
	 * returns true again. A versionCode lower than the stored one returns false and leaves the
	 * stored value alone.
	 */
	public boolean isFirstLaunch(Context context) {
		boolean result = false;
		try {
			// Looks up the fixed PACKAGE_NAME, not the context's own package. If that package is
			// not found, the exception is caught and false is returned.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					PACKAGE_NAME, 0);
			int currentVersion = info.versionCode;
			int lastVersion = mPrefs.getInt(VERSION_KEY, 0);
			if (currentVersion > lastVersion) {
				mPrefs.edit().putInt(VERSION_KEY, currentVersion).commit();
				result = true;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean setGuideShowd(Context context, boolean showed){
		// Each guide and bubble flag below reads false until its setter stores true; storing false
		// makes it read as not shown again.
		return mPrefs.edit().putBoolean(GUIDE_KEY, showed).commit();
	}
	
	public boolean isGuideShowd(Context context){
		return mPrefs.getBoolean(GUIDE_KEY, false);
	}
	
	public boolean setPhotoGuideBubbleShowed(Context context, boolean showed){
		return mPrefs.edit().putBoolean(PHOTO_GUIDE_BUBBLE_KEY, showed).commit();
	}
	
	public boolean isPhotoGuideBubbleShowed(Context context){
		return mPrefs.getBoolean(PHOTO_GUIDE_BUBBLE_KEY, false);
	}
	
	public boolean setEventGuideBubbleShowed(Context context, boolean showed){
		return mPrefs.edit().putBoolean(EVENT_GUIDE_BUBBLE_KEY, showed).commit();
	}
	
	public boolean isEventGuideBubbleShowed(Context context){
		return mPrefs.getBoolean(EVENT_GUIDE_BUBBLE_KEY, false);
	}
	
	public boolean setNearbyGuideBubbleShowed(Context context, boolean showed){
		return mPrefs.edit().putBoolean(NEARBY_GUIDE_BUBBLE_KEY, showed).commit();
	}
	
	public boolean isNearbyGuideBubbleShowed(Context context){
		return mPrefs.getBoolean(NEARBY_GUIDE_BUBBLE_KEY, false);
	}
}
