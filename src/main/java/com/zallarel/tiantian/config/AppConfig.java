/*
 * Holds app-wide settings and code values as static fields, most grouped into nested classes:
 * gender values, feed types, relationship flags, pull directions, stored flag keys and broadcast
 * action names. Only token and AVATAR are non-final, so they are shared mutable state that any
 * caller in the process can overwrite. The rest are compile-time constants that the compiler
 * copies into the classes that use them.
 */
package com.zallarel.tiantian.config;

public class AppConfig {
	
	/**
	 * As a compile-time constant false, any branch guarded only by this flag can be removed by the
	 * compiler.
	 */
	public static final boolean IS_DEBUG_MODE = false;
	
	/**
	 * Stays null until something assigns it, and a single value is shared by every user of the
	 * class.
	 */
	public static String token;
	
	public static final String CITYID = "cityId";
	
	/**
	 * Unlike CITYID, this key is not final and can be reassigned at runtime.
	 */
	public static String AVATAR = "avatar";
	
	/** 小图*/
	public static final String SMALL_IMG = "!150x150";
	
	/** @正则*/
	public static final String SPLIT_AT = "[@]\\S+";
	
	/** 地点标签分割*/
	public static final String SPLIT_PLACE_TAG = "#[\\w-]+";

	/**
	 * MALE and FEMALE have opposite signs, zero means unknown and -2 is a separate cleared state,
	 * so all four values are distinct.
	 */
	public static class UserGender {
		public final static int MALE = 1;
		public final static int FEMALE = -1;
		public final static int CLEARGENDER = -2;
		public final static int UNKNOWGENDER = 0;
	}
	
	public static class FeedType {
		public static final int OTHER = 0;
		public static final int LIKE = 1;
		public static final int TOP = 2;
		public static final int COMMENT = 3;
		public static final int FOLLOW = 4;
		public static final int AT = 5;
		public static final int WINNING = 6;
	}
	
	public static class RelationshipFlag {
		public static final int NONE_RELATIONSHIP = 0;
		public static final int EACH_OTHER = 1;
		public static final int IS_FOLLOWING = 2;
		public static final int BE_WATCHING = 3;
	}
	
	/**
	 * Zero selects a refresh and one selects loading more.
	 */
	public static class PullType {
		public static final int TYPE_REFRESH = 0;
		public static final int TYPE_LOAD_MORE = 1;
	}
	
	public static class CommFlags {
		public static final String FLAG_M0 = "m0";
		public static final String FLAG_M1 = "m1";
		public static final String FLAG_M2 = "m2";
		public static final String FLAG_IS_FIRST_LOGIN = "is_first_login";
		public static final String FLAG_EFFECT_DATA = "effect_data";
	}
	
	/**
	 * Broadcasts match on the string value, so the sender and the receiver must use the same
	 * constant.
	 */
	public static class BroadcastAction {
		public static final String ACTION_COMMNET_SUCCESS = "comment_success";
		public static final String ACTION_PUBLISH_IMAGE_SUCCESS = "publish_image_success";
		public static final String ACTION_PUBLISH_IMAGE_FINISH = "publish_image_finish";
		public static final String ACTION_USER_LOGIN_SUCCESS = "user_login_success";
	}
	
}
