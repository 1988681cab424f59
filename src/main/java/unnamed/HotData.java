package unnamed;

import java.util.List;

/**
 * Not Serializable. Getters return the stored lists themselves and setters keep the caller's
 * reference, so editing a returned list changes this object. Absent lists stay null.
 */
public class HotData {

	private String city_id;
	private String id;
	private List<UserInfo2> most_clicks;
	private List<UserInfo2> most_likes;
	private List<UserInfo2> most_comments;
	
	@Override
	public String toString() {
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

	public List<UserInfo2> getMost_clicks() {
		return most_clicks;
	}

	public void setMost_clicks(List<UserInfo2> most_clicks) {
		this.most_clicks = most_clicks;
	}

	public List<UserInfo2> getMost_likes() {
		return most_likes;
	}

	public void setMost_likes(List<UserInfo2> most_likes) {
		this.most_likes = most_likes;
	}

	public List<UserInfo2> getMost_comments() {
		return most_comments;
	}

	public void setMost_comments(List<UserInfo2> most_comments) {
		this.most_comments = most_comments;
	}

}
