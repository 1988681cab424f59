/*
 * Holds one post's data as plain fields, each with a getter and a setter, plus a nested LinkTags
 * type for the entries of link_tags. No method computes, checks or copies anything: each setter
 * stores the reference it is given and each getter returns that same reference, so a list read
 * from here is shared with whoever set it. Primitive fields such as comment_count, like_count,
 * is_liked and created_at read as 0 or false until they are set. Implementing Serializable lets an
 * instance go through Java serialization, but only if every nested value it holds is serializable
 * too.
 */
package com.zallarel.tiantian.http.beans;

import com.zallarel.tiantian.http.beans.homepage.ForwardInfo;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's structure. Adding,
 * removing or retyping a field changes that value, and instances serialized before the change then
 * fail to deserialize.
 */
public class PhotoInfo implements Serializable {
	
	private String id;
	private String image_url;
	private String content;
	private MarkPlace mark_place;
	/**
	 * Like the other int and long fields, this reads as 0 until it is set, so callers can't tell a
	 * missing value from a real zero.
	 */
	private int comment_count;
	private String member_id;
	private long created_at;
	/**
	 * Held as a list of boxed Doubles, and nothing here enforces its size. A caller reading an
	 * element must check the bounds and check for null.
	 */
	private List<Double> coordinate;
	private List<Comment> nearest_comments;
	private UserInfo member;
	private ActivityInfo activity;
	private String share_title;
	private List<String> image_urls;
	private List<LinkTags> link_tags;
	private String video_url;
	private int type;
	private List<UserInfo> nearest_like_members;
	private ForwardInfo forward_info;
	/**
	 * The accessor for this field is isIs_favored. Bean introspection strips the is prefix from
	 * that method and yields the property name is_favored, which matches the field. isIs_liked and
	 * is_liked work the same way.
	 */
	private boolean is_favored;
	private List<UserInfo> ats_pair;
	
	
	private String area_id;
	private int area_kicked;
	private int shield;
	private String city_id;
	private boolean is_liked;
	private long updated_at;
	private int mark_place_kicked;
	private int like_count;
	private String mark_place_id;
	private long time;
	private String province_id;
	private String original_content;
	
	
	public String getVideo_url() {
		return video_url;
	}


	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public List<UserInfo> getNearest_like_members() {
		return nearest_like_members;
	}
 

	public void setNearest_like_members(List<UserInfo> nearest_like_members) {
		this.nearest_like_members = nearest_like_members;
	}


	public ForwardInfo getForward_info() {
		return forward_info;
	}


	public void setForward_info(ForwardInfo forward_info) {
		this.forward_info = forward_info;
	}


	public boolean isIs_favored() {
		return is_favored;
	}


	public void setIs_favored(boolean is_favored) {
		this.is_favored = is_favored;
	}


	public List<UserInfo> getAts_pair() {
		return ats_pair;
	}


	public void setAts_pair(List<UserInfo> ats_pair) {
		this.ats_pair = ats_pair;
	}


	public String getArea_id() {
		return area_id;
	}


	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}


	public int getArea_kicked() {
		return area_kicked;
	}


	public void setArea_kicked(int area_kicked) {
		this.area_kicked = area_kicked;
	}


	public int getShield() {
		return shield;
	}


	public void setShield(int shield) {
		this.shield = shield;
	}


	public String getCity_id() {
		return city_id;
	}


	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}


	public boolean isIs_liked() {
		return is_liked;
	}


	public void setIs_liked(boolean is_liked) {
		this.is_liked = is_liked;
	}


	public long getUpdated_at() {
		return updated_at;
	}


	public void setUpdated_at(long updated_at) {
		this.updated_at = updated_at;
	}


	public int getMark_place_kicked() {
		return mark_place_kicked;
	}


	public void setMark_place_kicked(int mark_place_kicked) {
		this.mark_place_kicked = mark_place_kicked;
	}


	public int getLike_count() {
		return like_count;
	}


	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}


	public String getMark_place_id() {
		return mark_place_id;
	}


	public void setMark_place_id(String mark_place_id) {
		this.mark_place_id = mark_place_id;
	}


	public long getTime() {
		return time;
	}


	public void setTime(long time) {
		this.time = time;
	}


	public String getProvince_id() {
		return province_id;
	}


	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}


	public String getOriginal_content() {
		return original_content;
	}


	public void setOriginal_content(String original_content) {
		this.original_content = original_content;
	}


	public long getCreated_at() {
		return created_at;
	}


	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}


	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public List<Double> getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(List<Double> coordinate) {
		this.coordinate = coordinate;
	}

	public List<Comment> getNearest_comments() {
		return nearest_comments;
	}

	public void setNearest_comments(List<Comment> nearest_comments) {
		this.nearest_comments = nearest_comments;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}

	@Override
	public String toString() {
		// Prints every field from area_id through original_content, plus created_at, image_url,
		// member_id, coordinate, nearest_comments and member. The remaining fields, such as id,
		// content, type, video_url and link_tags, don't appear, so a field shows up here only when
		// it is added by hand. Nested values print through their own toString, so member expands
		// into UserInfo's full listing, and a null prints as null.
		return "PhotoInfo [area_id=" + area_id + ", area_kicked=" + area_kicked
				+ ", shield=" + shield + ", city_id=" + city_id
				+ ", is_liked=" + is_liked + ", updated_at=" + updated_at
				+ ", mark_place_kicked=" + mark_place_kicked + ", like_count="
				+ like_count + ", mark_place_id=" + mark_place_id + ", time="
				+ time + ", province_id=" + province_id
				+ ", original_content=" + original_content + ", created_at="
				+ created_at + ", image_url=" + image_url + ", member_id="
				+ member_id + ", coordinate=" + coordinate
				+ ", nearest_comments=" + nearest_comments + ", member="
				+ member + "]";
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public MarkPlace getMark_place() {
		return mark_place;
	}


	public void setMark_place(MarkPlace mark_place) {
		this.mark_place = mark_place;
	}


	public int getComment_count() {
		return comment_count;
	}


	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}


	public ActivityInfo getActivity() {
		return activity;
	}


	public void setActivity(ActivityInfo activity) {
		this.activity = activity;
	}


	public String getShare_title() {
		return share_title;
	}


	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public List<String> getImage_urls() {
		return image_urls;
	}


	public void setImage_urls(List<String> image_urls) {
		this.image_urls = image_urls;
	}


	public List<LinkTags> getLink_tags() {
		return link_tags;
	}


	public void setLink_tags(List<LinkTags> link_tags) {
		this.link_tags = link_tags;
	}
	
	/**
	 * Because this is an inner (non-static) class, each LinkTags holds a hidden reference to an
	 * enclosing PhotoInfo. It can therefore be created only through a PhotoInfo instance, and
	 * serializing one also writes that enclosing PhotoInfo.
	 */
	public class LinkTags implements Serializable {
		private String link_value;
		private String name;
		private int link_type;
		
		public String getLink_value() {
			return link_value;
		}
		public void setLink_value(String link_value) {
			this.link_value = link_value;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getLink_type() {
			return link_type;
		}
		public void setLink_type(int link_type) {
			this.link_type = link_type;
		}
		
	}

}
