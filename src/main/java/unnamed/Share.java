/*
 * Holds one Serializable share record: a UserInfo member and member_id, location ids, a MarkPlace
 * and a coordinate list, text, media URLs, counters, like and favour flags and timestamps. It also
 * holds a ForwardInfo, recent comments and like members, link tags and an ActivityInfo. Every
 * field has a plain getter and setter with no checks or copying, so lists and nested objects stay
 * shared with whoever set them. LinkTag is an inner class bound to an enclosing Share.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.homepage.ForwardInfo;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.http.beans.Comment;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import java.io.Serializable;
import java.util.List;

public class Share implements Serializable {
    /**
     * type is a bare int; nothing here ties it to which media fields, such as video_url or
     * image_urls, are filled.
     */
    private int type;
    private List<UserInfo> ats_pair;
    /**
     * member_id is stored apart from member, and no code here keeps the two in step.
     */
    private String area_id, city_id, mark_place_id, province_id, member_id, image_url;
    private int area_kicked, shield, like_count, mark_place_kicked, comment_count;
    private boolean is_liked, is_favored;
    /**
     * Serializing a Share also writes every non-null nested object and list element. UserInfo,
     * MarkPlace, Comment, ForwardInfo and ActivityInfo must therefore be Serializable, or
     * writeObject throws NotSerializableException.
     */
    private MarkPlace mark_place;
    private UserInfo member;
    /**
     * A plain list of Doubles whose length and order are not checked here.
     */
    private List<Double> coordinate;
    /**
     * Three separate long timestamps, each 0 until set; none is derived from another.
     */
    private long time, created_at, updated_at;
    private String content, id, original_content, share_title;
    private ForwardInfo forward_info;
    private List<Comment> nearest_comments;
    private List<UserInfo> nearest_like_members;
    private String video_url;
    private List<String> image_urls;
    /**
     * Holds instances of the inner LinkTag class, and each one carries a reference back to the
     * Share that created it.
     */
    private List<LinkTag> link_tags;
    private ActivityInfo activity;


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
        // The text is headed "PhotoInfo" and covers the location, counter, timestamp, image_url,
        // member_id, coordinate, nearest_comments and member fields. It leaves out type, content,
        // id, share_title, is_favored, comment_count, mark_place, the media lists, ats_pair,
        // nearest_like_members, forward_info, link_tags and activity.
        return "PhotoInfo [area_id=" + area_id + ", area_kicked=" + area_kicked
                + ", shield=" + shield + ", city_id=" + city_id + ", is_liked="
                + is_liked + ", updated_at=" + updated_at + ", mark_place_kicked=" + mark_place_kicked
                + ", like_count=" + like_count + ", mark_place_id=" + mark_place_id + ", time="
                + time + ", province_id=" + province_id + ", original_content=" + original_content
                + ", created_at=" + created_at + ", image_url=" + image_url + ", member_id="
                + member_id + ", coordinate=" + coordinate + ", nearest_comments=" + nearest_comments
                + ", member=" + member
                + "]";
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

    public List<LinkTag> getLink_tags() {
        return link_tags;
    }

    public void setLink_tags(List<LinkTag> link_tags) {
        this.link_tags = link_tags;
    }


/**
 * A non-static inner class, so a tag can only be created from a Share instance, as share.new
 * LinkTag(). Each tag keeps a hidden reference to that Share, and Java serialization writes the
 * Share along with the tag.
 */
public class LinkTag implements Serializable {
        private String link_value;
        private String name;
        /**
         * link_type is a bare int, and link_value is stored as given with no check against the
         * type.
         */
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
