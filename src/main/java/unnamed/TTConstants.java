/*
 * Holds shared string keys, action names and integer codes that other classes compare against, so
 * that senders and receivers agree on one value. The strings are plain keys, dotted action names
 * under the app's package prefix, uppercase filter names or URL prefixes. The ints are small codes
 * grouped by name prefix. Only the values matter at run time, so changing a value breaks matching
 * with any place that still uses the old text or number.
 */
package unnamed;

public class TTConstants {
	public final static String appVersion = "1.0";
	public final static String appUpdateUrl = "app_update_url";
	public final static String appUpdateFilePath = "app_update_file_path";
	/**
	 * Dotted action name under the app package; a receiver matches it character for character.
	 */
	public final static String actionUpdateApp = "com.zallarel.tiantian.UPDATE_APP";

	/**
	 * Request codes run from 1 to 6 with no gaps.
	 */
	public final static int requestCodeOne = 1;
	public final static int requestCodeTwo = 2;
	public final static int requestCodeThree = 3;
	public final static int requestCodeFour = 4;
	public final static int requestCodeFive = 5;
	public final static int requestCodeSix = 6;

	public final static int imageMaxSize = 640;

	/**
	 * This option set has no 4; 5, 10 and 11 follow 3.
	 */
	public static final int optionOne = 1;
	public static final int optionTwo = 2;
	public static final int optionThree = 3;
	public static final int optionFive = 5;
	
	public final static int optionTen = 10;
	public final static int optionEleven = 11;
	
	/**
	 * The Alt and Bis groups reuse the numbers of the primary groups. For example, optionOne,
	 * optionOneAlt, modeOne, modeOneAlt, modeOneBis and requestCodeOne all equal 1, so a bare int
	 * cannot show which group it came from.
	 */
	public final static int optionOneAlt = 1;
	public final static int optionTwoAlt = 2;

	public final static int modeOne = 1;
	public final static int modeTwo = 2;
	public final static int modeThree = 3;

	public final static int modeOneAlt = 1;
	public final static int modeTwoAlt = 2;
	public final static int modeThreeAlt = 3;

	public final static int modeOneBis = 1;
	public final static int modeTwoBis = 2;

	/**
	 * Most key values are the field name in lowercase with underscores, but curiosityUrl and
	 * rankingList differ from that pattern. When reading a key elsewhere, copy the value rather
	 * than deriving it from the name.
	 */
	public final static String pictureData = "picture_data";
	public final static String pictureBitmap = "picture_bitmap";
	public final static String orientation = "orientation";
	public final static String facingFront = "facing_front";
	public final static String isCameraMust = "is_camera_must";
	public final static String isUseMarkplace = "is_use_markplace";
	public final static String isFromCapture = "is_from_capture";
	public final static String cropImagePath = "crop_image_path";
	public final static String isOffline = "is_offline";

	public final static String eventId = "event_id";
	public final static String eventPlace = "event_place";
	public final static String eventTitle = "event_title";
	public final static String areaId = "area_id";
	public final static String markplaceId = "markplace_id";
	public final static String channelId = "channel_id";

	public final static String avatarPath = "avatar_path";

	public final static String avatarChanged = "avatar_changed";
	public final static String avatarCamera = "avatar_camera";
	public final static String avatarAlbum = "avatar_album";

	public final static String memberId = "member_id";
	public final static String memberName = "member_name";

	public final static String areaName = "area_name";
	public final static String photoId = "photo_id";
	public final static String gender = "gender";
	public final static String iconUri = "icon_uri";
	public final static String nextWeek = "next_week";
	/**
	 * The value's spelling differs from the field name; code that reads this key must use the
	 * value as written.
	 */
	public final static String curiosityUrl = "curiousity_url";
	public final static String profileOutter = "profile_outter";
	public final static String profileEditType = "profile_edit_type";
	public final static String profileAbout = "profile_about";
	public final static String profilePhone = "profile_phone";
	public final static String profileEmail = "profile_email";
	public final static String followersCount = "followers_count";
	public final static String followingsCount = "followings_count";
	/**
	 * Each URL prefix ends in ?, so query parameters are appended straight after it with no
	 * separator added.
	 */
	public final static String shareRedirectUrl = "http://www.share-site.example/shareredirect.html?";
	public final static String footmarkUrl = "http://www.share-site.example/footmark.html?";
	public final static String chiefUrl = "http://www.share-site.example/chief.html?";
	public final static String chiefMapUrl = "http://www.share-site.example/chiefMap.html?";
	public final static String landmarkId = "landmark_id";
	public final static String landmarkName = "landmark_name";
	public final static String landmarkOutter = "landmark_outter";
	public final static String shareLandmarkPhoto = "share_landmark_photo";
	public final static String cateName = "cate_name";
	public final static String eventWinner = "event_winner";
	public final static String newsNotificationEnable = "news_notification_enable";
	
	public final static String cityData = "city_data";
    public final static String entryNews = "entry_news";
    public final static String showKeyboard = "show_keyboard";

	public final static String shareId = "share_id";
	public final static String sharePhoto = "share_photo";
	public final static String shareEventPhoto = "share_event_photo";

	public final static String popAll = "pop_all";

	/**
	 * The message and code names extend actionException's value with a suffix.
	 */
	public static final String actionExceptionMessage = "com.zallarel.tiantian.ACTION_EXCEPTION.MESSAGE";
	public static final String actionExceptionCode = "com.zallarel.tiantian.ACTION_EXCEPTION.CODE";
	/**
	 * The last word of the value is spelled differently from the field name, and receivers compare
	 * the value.
	 */
	public static final String actionLoginSucceeded = "com.zallarel.tiantian.LOGIN_SUCCESSED";
	public final static String actionLogout = "com.zallarel.tiantian.LOGOUT";
	public final static String actionException = "com.zallarel.tiantian.ACTION_EXCEPTION";

	public final static String command = "command";

	// Intent Filters
	public final static String intentZoneChanged = "INTENT_ZONE_CHANGED";
	/**
	 * These filter names carry no package prefix, unlike the dotted action names above.
	 */
	public final static String intentMarkplaceChanged = "INTENT_MARKPLACE_CHANGED";
	public final static String intentPhotoDeleted = "INTENT_PHOTO_DELETED";

	public final static String homePage = "home_page";
	public final static String memberPage = "member_page";
	public final static String singlePhoto = "single_photo";
	/**
	 * rankinglist has no underscore, unlike its neighbours.
	 */
	public final static String rankingList = "rankinglist";
	public final static String eventDetail = "event_detail";
	public final static String eventThisWeek = "event_this_week";
	public final static String eventPhotos = "event_photos";
	public final static String areaPhotos = "area_photos";
	public final static String nearbyPhotos = "nearby_photos";
	public final static String landmarkPhotos = "landmark_photos";
	public final static String favoredPhotos = "favored_photos";
	public final static String likedPhotos = "liked_photos";
	public final static String albumName = "album_name";
	public static final String news = "news";

	public final static String startProfile = "start_profile";
	/**
	 * Its value lies outside the 1 to 6 request codes above, so results tagged with it cannot be
	 * confused with theirs.
	 */
	public static final int defaultRequestCode = 1314;
	public static final int maxLength = 150;
	public static final String feedType = "feed_type";
}
