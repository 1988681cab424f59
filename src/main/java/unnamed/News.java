/*
 * One notice: a type code, creation time, id, the member involved and a Properties object holding
 * the attached content, such as URL items, pictures, a comment, a share and activities.
 * NewsResponse carries a list of these. Both classes only store values and validate nothing.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.Picture;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.http.beans.Comment;
import com.zallarel.tiantian.http.beans.UserInfo;
import java.util.List;

/**
 * Not Serializable, although it can reach Serializable types such as Comment. Properties is a
 * non-static inner class, so each instance is tied to one News.
 */
public class News {
	/**
	 * notice_type and Properties.type are separate codes; setting one does not set the other.
	 */
	private int notice_type;

	private long created_at;

	private String notice_id;

	private UserInfo member;

	private Properties properties;

	
	@Override
	public String toString() {
		// The output is labelled "MyNews", and properties is printed through Properties.toString,
		// which shows only comment and share.
		return "MyNews [notice_type=" + notice_type + ", created_at=" + created_at + ", notice_id=" + notice_id + ", member=" + member + ", properties="
				+ properties + "]";
	}

	public int getNotice_type() {
		return notice_type;
	}

	public void setNotice_type(int notice_type) {
		this.notice_type = notice_type;
	}

	public long getCreated_at() {
		return created_at;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public class Properties {
		/**
		 * UrlInfo has no import, so it is resolved inside package unnamed.
		 */
		private List<UrlInfo> url;
		private List<Picture> picture;
		private Comment comment;
		private PhotoInfo share;
		private String id;
		/**
		 * is_guess is an int rather than a boolean, so callers must compare it against a number.
		 */
		private int is_guess;
		private int type;
		/**
		 * Here activity is a list, while EffectSticker holds a single ActivityInfo.
		 */
		private List<ActivityInfo> activity;

		public List<UrlInfo> getUrl() {
			return url;
		}

		public void setUrl(List<UrlInfo> url) {
			this.url = url;
		}

		public List<Picture> getPicture() {
			return picture;
		}

		public void setPicture(List<Picture> picture) {
			this.picture = picture;
		}

		public Comment getComment() {
			return comment;
		}

		public void setComment(Comment comment) {
			this.comment = comment;
		}

		public PhotoInfo getShare() {
			return share;
		}

		public void setShare(PhotoInfo share) {
			this.share = share;
		}

		@Override
		public String toString() {
			// Prints only comment and share under the label "Property"; url, picture, id,
			// is_guess, type and activity never appear in logs.
			return "Property [comment=" + comment + ", share=" + share + "]";
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getIs_guess() {
			return is_guess;
		}

		public void setIs_guess(int is_guess) {
			this.is_guess = is_guess;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public List<ActivityInfo> getActivity() {
			return activity;
		}

		public void setActivity(List<ActivityInfo> activity) {
			this.activity = activity;
		}

	}
}
