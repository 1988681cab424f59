/*
 * Serializable pair of a go flag and a go URL string, stored independently.
 */
package com.zallarel.tiantian.http.beans.h5;

import java.io.Serializable;

public class GoInfo implements Serializable {
	private boolean go;
	private String go_url;

	public boolean isGo() {
		return go;
	}

	public void setGo(boolean go) {
		this.go = go;
	}

	public String getGo_url() {
		return go_url;
	}

	public void setGo_url(String go_url) {
		this.go_url = go_url;
	}
}
