/*
 * Wraps one PushPeriodType under data, which stays null until set, so callers should check it.
 */
package com.zallarel.tiantian.http.beans.userinfor;

/**
 * 免打扰设置
 */
public class PushPeriod implements java.io.Serializable {

	private PushPeriodType data;

	public PushPeriodType getData() {
		return data;
	}

	public void setData(PushPeriodType data) {
		this.data = data;
	}
}
