/*
 * Holds one ranked entry: text, image URL and location ids, integer counters and flags, a UserInfo
 * member and two long timestamps. Each field has a plain getter and setter that store values as
 * given with no checks. toString prints all eighteen fields, nesting the member's own text.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.beans.PhotoInfo;

/**
 * Unlike PhotoInfo, this type is not Serializable and carries a like_text and a status but no
 * location, media lists or comments.
 */
public class RankingInfo {
    /**
     * All text values, ids included, are Strings kept exactly as set; a field never set stays
     * null.
     */
    private String area_id, city_id, content, id,  share_title, like_text, image_url;
    /**
     * These ints default to 0 when never set, so a zero count and an absent one look the same to
     * callers.
     */
    private int area_kicked, shield, like_count, mark_place_kicked, comment_count, status;
    private boolean is_liked, is_favored;
    private UserInfo member;
    /**
     * Plain longs with no unit or conversion applied here; both are 0 until set.
     */
    private long time, updated_at;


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


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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


    public UserInfo getMember() {
        return member;
    }

    /**
     * Keeps the caller's UserInfo by reference, so later edits to that object show through
     * getMember and toString.
     */
    public void setMember(UserInfo member) {
        this.member = member;
    }

    public boolean isIs_favored() {
        return is_favored;
    }

    public void setIs_favored(boolean is_favored) {
        this.is_favored = is_favored;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }



    public String getLike_text() {
        return like_text;
    }

    public void setLike_text(String like_text) {
        this.like_text = like_text;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // member is printed through UserInfo's own toString, so its text is nested inside this
        // one. A null member prints as "null".
        return "RankingInfo [area_id=" + area_id + ", area_kicked=" + area_kicked + ", shield=" + shield + ", city_id=" + city_id + ", is_liked=" + is_liked + ", updated_at=" + updated_at
                + ", mark_place_kicked=" + mark_place_kicked + ", like_count=" + like_count + ", id=" + id + ", content=" + content
                + ", member=" + member + ", is_favored=" + is_favored + ", comment_count=" + comment_count + ", share_title=" + share_title + ", time=" + time
                + ", like_text=" + like_text + ", image_url=" + image_url + ", status=" + status + "]";
    }
}
