/*
 * Holds three HotItem lists for one city_id, ranked by clicks, likes and comments, together with
 * its own id. Unlike several sibling classes it is not Serializable, so writing it to an
 * ObjectOutputStream throws NotSerializableException.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.HotItem;
import java.util.List;

public class HotData {

	private String city_id;
	private String id;
	private List<HotItem> most_clicks;
	private List<HotItem> most_likes;
	private List<HotItem> most_comments;
	
	@Override
	public String toString() {
		// Each list is printed through List.toString, which calls toString on every HotItem, so
		// long lists produce long output.
		return "HotData [city_id=" + city_id + ", id=" + id + ", most_clicks=" + most_clicks + ", most_likes=" + most_likes + ", most_comments=" + most_comments
				+ "]";
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<HotItem> getMost_clicks() {
		return most_clicks;
	}

	public void setMost_clicks(List<HotItem> most_clicks) {
		this.most_clicks = most_clicks;
	}

	public List<HotItem> getMost_likes() {
		return most_likes;
	}

	public void setMost_likes(List<HotItem> most_likes) {
		this.most_likes = most_likes;
	}

	public List<HotItem> getMost_comments() {
		return most_comments;
	}

	public void setMost_comments(List<HotItem> most_comments) {
		this.most_comments = most_comments;
	}

}
