/*
 * Serializable pair of a favor flag, false by default, and a favor_url string, null until set.
 */
package unnamed;

import java.io.Serializable;

public class Favor implements Serializable {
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
