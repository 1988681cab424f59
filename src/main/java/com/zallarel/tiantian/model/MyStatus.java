/*
 * Stores the current location and the logged-in member in the table my_status through
 * ActiveAndroid, with plain getters and setters over its fields. Setting the location point also
 * pushes its latitude and longitude into the TTApplication instance, so the two stay in step
 * whenever the point is set through this class.
 */
package com.zallarel.tiantian.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.model.location.Point;

import java.util.Date;

@Table(name = "my_status")
public class MyStatus extends Model {

	@Column(name="current_loc_name")
	private String currentLocName;

	/**
	 * ActiveAndroid needs a type serializer to store a Point column; PointSerializer maps a Point
	 * to a string.
	 */
	@Column(name="current_loc_point")
	private Point currentLocPoint;
	
	@Column(name="current_login_member_avatar")
	private String currentLoginMemberAvatar;
	
	@Column(name="current_login_member_id")
	private String currentLoginMemberId;
	
	@Column(name="current_login_member_is_big")
	private boolean currentLoginMemberIsBig;
	
	@Column(name="current_login_member_name")
	private String currentLoginMemberName;
	
	private Date locUpdateTime;
	private boolean mIsLastLocSuccess;

	public static MyStatus getMyStatus() {
		return null;
	}

	public String getCurrentLocName() {
		return currentLocName;
	}

	public Point getCurrentLocPoint() {
		return currentLocPoint;
	}

	public String getCurrentLoginMemberAvatar() {
		return currentLoginMemberAvatar;
	}

	public String getCurrentLoginMemberId() {
		return currentLoginMemberId;
	}

	public boolean getCurrentLoginMemberIsBig() {
		return currentLoginMemberIsBig;
	}

	public String getCurrentLoginMemberName() {
		return currentLoginMemberName;
	}

	public Date getLocUpdateTime() {
		return locUpdateTime;
	}

	public boolean isLastLocSuccess() {
		return mIsLastLocSuccess;
	}

	public void setCurrentLocName(String name) {
		currentLocName = name;
	}

	/**
	 * The coordinates go to TTApplication before the field is assigned. A null point throws a
	 * NullPointerException here and leaves the field unchanged.
	 */
	public void setCurrentLocPoint(Point point) {
		TTApplication.getInstance().setLat(point.latitude);
		TTApplication.getInstance().setLont(point.longitude);
		currentLocPoint = point;
	}
	
	public void setCurrentLoginMemberAvatar(String avatar) {
		currentLoginMemberAvatar = avatar;
	}
	
	public void setCurrentLoginMemberId(String id) {
		currentLoginMemberId = id;
	}
	
	public void setCurrentLoginMemberIsBig(boolean isBig) {
		currentLoginMemberIsBig = isBig;
	}
	
	public void setCurrentLoginMemberName(String name) {
		currentLoginMemberName = name;
	}

	public void setLastLocSuccess(boolean success) {
		mIsLastLocSuccess = success;
	}

	public void setLocUpdateTime(Date date) {
		locUpdateTime = date;
	}
	
}
