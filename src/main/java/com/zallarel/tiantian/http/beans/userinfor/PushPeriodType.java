/*
 * Holds one push_type int, which reads as 0 until setPush_type is called.
 */
package com.zallarel.tiantian.http.beans.userinfor;

public class PushPeriodType {
	private int push_type;

	public int getPush_type() {
		return push_type;
	}

	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}
	
}
