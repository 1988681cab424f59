/*
 * Holds one info String for the linked Weibo account; it stays null until set.
 */
package com.zallarel.tiantian.http.beans.userinfor;

/**
 * 关联微博信息
 */
public class WeibosInfor implements java.io.Serializable {

	private String info;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
