/*
 * Plain holder for one like on a share: the liker as both the liked_by string and a member object,
 * the share id, the creation time and the like's own id. It is not Serializable.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.UserInfo;

public class Like {
	private UserInfo member;
	private long created_at;
	private String share_id;
	private String id;
	private String liked_by;
	

	
	public UserInfo getMember() {
		return member;
	}
	public void setMember(UserInfo member) {
		this.member = member;
	}
	public long getCreated_at() {
		return created_at;
	}
	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}
	public String getShare_id() {
		return share_id;
	}
	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLiked_by() {
		return liked_by;
	}
	public void setLiked_by(String liked_by) {
		this.liked_by = liked_by;
	}
	@Override
	public String toString() {
		// Embeds member's own toString, so the output format depends on UserInfo and prints null
		// when member is unset.
		return "Like [member=" + member + ", created_at=" + created_at + ", share_id=" + share_id + ", id=" + id + ", liked_by=" + liked_by + "]";
	}
	
	
}
