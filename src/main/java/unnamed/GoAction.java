/*
 * Serializable pair of a go flag, false by default, and a go_url string, null until set.
 */
package unnamed;

import java.io.Serializable;

public class GoAction implements Serializable {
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
