/*
 * Serializable response wrapper that pairs a list of PhotoInfo shares with a message, an int code
 * and a NearbyExtra, all set and read through getters and setters.
 */
package com.zallarel.tiantian.http.beans.nearby;

import com.zallarel.tiantian.http.beans.PhotoInfo;

import java.io.Serializable;
import java.util.List;

public class Nearby implements Serializable {
	@Override
	public String toString() {
		return "Nearby [shares=" + shares + ", message=" + message + ", code="
				+ code + ", extra=" + extra + "]";
	}

	private List<PhotoInfo> shares;
	private String message;
	private int code;
	private NearbyExtra extra;

	public List<PhotoInfo> getShares() {
		return shares;
	}

	public void setShares(List<PhotoInfo> shares) {
		this.shares = shares;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public NearbyExtra getExtra() {
		return extra;
	}

	public void setExtra(NearbyExtra extra) {
		this.extra = extra;
	}

}
