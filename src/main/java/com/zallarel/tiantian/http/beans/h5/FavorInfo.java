/*
 * Serializable pair of a favor flag and a favor URL string, set and read independently.
 */
package com.zallarel.tiantian.http.beans.h5;

import java.io.Serializable;

public class FavorInfo implements Serializable {
	private boolean favor;
	private String favor_url;

	public boolean isFavor() {
		return favor;
	}

	public void setFavor(boolean favor) {
		this.favor = favor;
	}

	public String getFavor_url() {
		return favor_url;
	}

	public void setFavor_url(String favor_url) {
		this.favor_url = favor_url;
	}
}
