/*
 * Pairs a url string with a list of integers as its position. No length or order is fixed for that
 * list here.
 */
package unnamed;

import java.util.List;

public class UrlPosition {
	private String url;
	private List<Integer> position;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<Integer> getPosition() {
		return position;
	}

	public void setPosition(List<Integer> position) {
		this.position = position;
	}
	
}
