/*
 * Builds the full request address for each server endpoint by joining a base URL with a relative
 * path, once, when the class is initialized. Every field initializer calls getServerBaseURL. That
 * method reads the tiantian.server system property and falls back to the built-in address, so all
 * endpoints use whatever base was set before first use. The fields are public and not final, so
 * any code may replace one afterwards.
 */
package com.zallarel.tiantian.http;

public class ServerUrl {	
	private static final String SERVER_URL = "http://api.example/";
	private static final String SERVER_URL_TEST = "http://staging.example/";
	/**
	 * Its null initializer must stay above the endpoint fields. Static initializers run in textual
	 * order, so if it were moved below them it would reset the base to null after they are built.
	 */
	private static String URL_BASE = null;

	private static String getServerBaseURL() {
		URL_BASE = System.getProperty("tiantian.server", SERVER_URL);
		return URL_BASE;
	}

	public static String URL_LOGIN = getServerBaseURL() + "members/login";
	public static String URL_OPEN_LOGIN = getServerBaseURL()
			+ "members/login_as_open";
	/**
	 * Paths have no leading slash, matching the trailing slash of the base.
	 */
	public static String URL_USER_ATTENTION_LIST = getServerBaseURL()
			+ "friends/follows_list";
	public static String URL_CHECK_UPDATE_VERSION = getServerBaseURL()
			+ "globaldata/update_ota";
	public static String URL_GET_MY_NEWS = getServerBaseURL()
			+ "feeds/get_notices";
	public static String URL_GET_SHARE_SINGLE_PHOTO = getServerBaseURL()
			+ "shares/single";
	/**
	 * Like and unlike are separate endpoints under likes/. The field names say PHOTO while the
	 * paths say share.
	 */
	public static String URL_GET_LIKE_PHOTO = getServerBaseURL()
			+ "likes/like_share";
	public static String URL_GET_UNLIKE_PHOTO = getServerBaseURL()
			+ "likes/unlike_share";
	public static String URL_PLACE_TAG_PHOTO = getServerBaseURL()
			+ "shares/tag_share";
	public static String URL_GET_NEW_EFFECT = getServerBaseURL()
			+ "globaldata/update_new_effect";
	public static String URL_GET_MARK_PLACE = getServerBaseURL()
			+ "areas/mark_place_sign_in";

	public static String URL_GET_ALL_ACTIVITY = getServerBaseURL()
			+ "activities/all_active_activity";
	// 热门话题分类列表
	public static String URL_GET_HOT_LIST = getServerBaseURL() + "hot/hot_list";
	// 热门话题列表
	public static String URL_GET_HOT_TAG_LIST = getServerBaseURL()
			+ "hot/hot_tag_list";
	public static String URL_GET_HOT_USER_LIST = getServerBaseURL()
			+ "hot/hot_user_list";
	public static String URL_UPYUN_FORM_SIGN = getServerBaseURL()
			+ "cloudstorage/upyun_form_sign";
	public static String URL_GET_SET_ATTENNTION = getServerBaseURL()
			+ "friends/follow";
	public static String URL_GET_CANCLE_ATTENNTION = getServerBaseURL()
			+ "friends/unfollow";
	public static String URL_SHARE_PHOTO = getServerBaseURL()
			+ "shares/share";
	public static String URL_GET_HEAD_LINE = getServerBaseURL()
			+ "shares/newindex";
	public static String URL_GET_ATTENTION_DATA = getServerBaseURL()
			+ "shares/index";
	public static String URL_GET_NEW_ATTENTION_DATA = getServerBaseURL()
			+ "shares/care";
	public static String URL_GET_ACTIVE_DATA = getServerBaseURL()
			+ "feeds/get_feeds";
	/**
	 * Nearby lookups: one under shares/ and three under areas/.
	 */
	public static String URL_GET_NEARBY_DATA = getServerBaseURL()
			+ "shares/nearby";
	public static String URL_GET_NEARBY_MARKS = getServerBaseURL()
			+ "areas/nearby_marks";
	public static String URL_GET_NEARBY_AREAS = getServerBaseURL()
			+ "areas/nearby_areas";
	public static String URL_GET_NEARBY_HOTTEST = getServerBaseURL()
			+ "areas/nearby_hottests";
	public static String URL_GET_ALL_AREAS = getServerBaseURL()
			+ "areas/get_whole_area";
	public static String URL_GET_SEARCH_RESULT_SORT = getServerBaseURL()
			+ "members/query_sma";
	public static String URL_GET_GUANGGUANG_DATA = getServerBaseURL()
			+ "shares/hang_out";
	public static String URL_OPEN_MARK_PLACE = getServerBaseURL()
			+ "shares/open_mark_place";
	public static String URL_SHARE_AREA = getServerBaseURL()
			+ "shares/area";

	public static String URL_CHANGE_AVATAR = getServerBaseURL()
			+ "avatars/change_avatar";

	public static String URL_AREA_RANKING_LIST = getServerBaseURL()
			+ "topgrossing/list";// 排行榜
	public static String URL_AREA_MY_ZOON = getServerBaseURL()
			+ "areas/mark_place_master";// 我的据点头条
	public static String URL_AREA_MY_TIME_LINE = getServerBaseURL()
			+ "areas/timeline_shares";// 我的据点时间线
	public static String URL_AREA_MINE_MARK_PLACE_DETAIL = getServerBaseURL()
			+ "areas/mark_place_detail";// 进入据点的中间信息
	public static String URL_SEARCH_SIGNLOCATION = getServerBaseURL()
			+ "areas/mark_place_search";// 搜索地点
	public static String URL_CREATE_SIGNLOCATION = getServerBaseURL()
			+ "areas/mark_place_create";// 创建新的据点
	public static String URL_ACTIVITY_DETAIL = getServerBaseURL()
			+ "activities/details";// 据点活动详细页
	public static String URL_ACTIVITY_RANK = getServerBaseURL()
			+ "activities/rank";// 活动排名
	public static String URL_USER_SHOW_NUM = getServerBaseURL()
			+ "members/show";
	public static String URL_USER_SHARE_PHOTOS = getServerBaseURL()
			+ "shares/member"; // 用户分享主题
	/**
	 * These three user-page lists share the _of_user_pages suffix under favors/, likes/ and
	 * forward/, and each is written on a single line.
	 */
	public static String URL_USER_COLLECT = getServerBaseURL() +  "favors/favored_shares_of_user_pages";// 用户收藏
	public static String URL_USER_ZAN = getServerBaseURL() + "likes/liked_shares_of_user_pages"; // 用户赞
	public static String URL_USER_SHARE = getServerBaseURL() + "forward/forward_shares_of_user_pages"; // 用户分享
	/**
	 * Mobile account endpoints for the verify code, the mobile check and the password reset, all
	 * under members/.
	 */
	public static String URL_GET_VERIFY_CODE = getServerBaseURL()
			+ "members/send_verify_code";
	public static String URL_CHECK_MOBILE = getServerBaseURL()
			+ "members/check_mobile";
	public static String URL_RESET_PASSWORD = getServerBaseURL()
			+ "members/reset_mobile_account_password";
	public static String URL_USER_FANS = getServerBaseURL()
			+ "friends/fans_list";
	public static String URL_GET_COMMENT = getServerBaseURL()
			+ "comments/recent_share_comment_list";
	public static String URL_PUBLICSH_COMMENT = getServerBaseURL()
			+ "comments/publish_share_comment";

	public static String URL_FINISH_BIND = getServerBaseURL() + "members/finish_bind";
	/**
	 * Shares the login_as_open path stem with URL_OPEN_LOGIN above.
	 */
	public static String URL_ABORT_LOGIN_AS_OPEN =  getServerBaseURL() + "members/abort_login_as_open";	
	public static String URL_CREATE_USER_BY_MOBLE = getServerBaseURL()
			+ "members/create";
	public static String URL_RECOMMENT_MEMBERS = getServerBaseURL()
			+ "members/recommend_members";
	public static String URL_BATCH_FOLLOW = getServerBaseURL()
			+ "friends/batch_follow";
	// 获取赞用户
	public static String URL_GET_ZAN_USER = getServerBaseURL()
			+ "likes/recent_share_like_list";
	// 分享
	public static String URL_SET_FORWARD_SHARE = getServerBaseURL()
			+ "forward/forward_share";
	/**
	 * Undo endpoint for the forward above it. Follow/unfollow, like/unlike and favor/unfavor use
	 * the same paired naming.
	 */
	public static String URL_SET_UNFORWARD_SHARE = getServerBaseURL()
			+ "forward/unforward_share";
	// 收藏、取消收藏
	public static String URL_SET_FAVOR_SHARE = getServerBaseURL()
			+ "favors/favor_share";
	public static String URL_SET_UNFAVOR_SHARE = getServerBaseURL()
			+ "favors/unfavor_share";
	// 删除自己的微博
	public static String URL_SHARE_DELETE = getServerBaseURL()
			+ "shares/delete";
	// 完善个人资料
	public static String URL_MEMBERS_UPDATE = getServerBaseURL()
			+ "members/update";
	// 获取免打扰时间
	public static String URL_GET_PUSH_PERIOD = getServerBaseURL()
			+ "members/get_push_period";
	/**
	 * Setter paired with the getter above, under the same members/ prefix.
	 */
	public static String URL_SET_PUSH_PERIOD = getServerBaseURL()
			+ "members/set_push_period";
	// 关联微博
	public static String URL_GET_WEIBO_STATUS = getServerBaseURL()
			+ "weibos/status";
	public static String URL_GET_WEIBO_INFO = getServerBaseURL()
			+ "weibos/info";
	public static String URL_GET_UPDATE_TOKEN = getServerBaseURL()
			+ "weibos/update_token";
	public static String URL_SET_SYNC_WEIBO = getServerBaseURL()
			+ "weibos/sync_weibo";
	// 用户参与过的活动
	public static String URL_GET_JOINED_ACTIVITY = getServerBaseURL()
			+ "activities/joined";
	// 获取分享热门话题标签
	public static String URL_GET_SHARES_HOT_TAG = getServerBaseURL()
			+ "shares/hot_tag";

	/**
	 * Session and device endpoints, also under members/.
	 */
	public static String URL_MEMBERS_LOGOUT = getServerBaseURL()
			+ "members/logout";
	
	public static String URL_UPDATE_DEVICE_INFO = getServerBaseURL()
			+ "members/update_device_info";
	public static String URL_DELETE_SHARE_COMMENT = getServerBaseURL()
			+ "comments/delete_share_comment";
	public static String URL_QUERY_AT_MEMBERS = getServerBaseURL()
			+ "comments/query_at_members";
	/**
	 * Two informant/ endpoints, one for comments and one for shares.
	 */
	public static String URL_INFORMANT_INFORM_COMMENT = getServerBaseURL()
			+ "informant/inform_comment";
	public static String URL_INFORMANT_INFORM_SHARE = getServerBaseURL()
			+ "informant/inform_share";
	/**
	 * Lives under notifications/ even though the field name starts with URL_INFORMANT.
	 */
	public static String URL_INFORMANT_NOTIFICATIONS_LOOKUP = getServerBaseURL()
			+ "notifications/lookup";	
	//获取广告
	public static String URL_GET_ADVERTISEMENT=getServerBaseURL() + "activities/ads";	
	//搜索好友
	public static String URL_SEARCH_FOLLOW_FRIENDS=getServerBaseURL() + "members/search_follow_friends";
	
}
