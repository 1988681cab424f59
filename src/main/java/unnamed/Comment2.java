/*
 * Serializable record of one comment on a share: its publisher, text, creation time and channel,
 * plus the commenting member and the users mentioned in it. Each field is plain state with a
 * getter and setter, and nothing here validates or derives values.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.UserInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes member and the ats_pair list, so the objects held there must
 * be serializable at run time or writing fails with NotSerializableException.
 */
public class Comment2 implements Serializable {

	private String publisher;
	private String share_id;
	/**
	 * created_at is a long with no unit fixed in this class; it stays 0 until set.
	 */
	private long created_at;
	private String content;
	private int gender;
	private boolean is_big_share;
	private int channel_id;
	private String avatar;
	private String id;
	/**
	 * ats_pair is stored and returned by reference and is null until set, so callers that iterate
	 * it must check for null first.
	 */
	private List<UserInfo> ats_pair;
	private UserInfo member;

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	public long getCreated_at() {
		return created_at;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public boolean isIs_big_share() {
		return is_big_share;
	}

	public void setIs_big_share(boolean is_big_share) {
		this.is_big_share = is_big_share;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// The output is labelled "Comment" and leaves out ats_pair and member, so a logged
		// instance shows neither the mentioned users nor the member object.
		return "Comment [publisher=" + publisher + ", share_id=" + share_id + ", created_at=" + created_at + ", content=" + content + ", gender=" + gender
				+ ", is_big_share=" + is_big_share + ", channel_id=" + channel_id + ", avatar=" + avatar + ", id=" + id + "]";
	}

	public List<UserInfo> getAts_pair() {
		return ats_pair;
	}

	public void setAts_pair(List<UserInfo> ats_pair) {
		this.ats_pair = ats_pair;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}

}
