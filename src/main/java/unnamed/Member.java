/*
 * Carries a member's profile, contact and receiving-address fields, string counters, wallet info
 * and a code and message pair in one Serializable bean. Every field has a plain getter and setter
 * that store and return values unchanged, null included. The one exception is getId, which falls
 * back to member_id. toString builds a labelled dump of most fields.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.wallet.WalletInfo;
import java.io.Serializable;

public class Member implements Serializable {
    /**
     * These ints default to 0 when never set, so a stored zero cannot be told apart from an absent
     * value.
     */
    private int gender, is_shell, relationship, code, charm;
    private boolean first_created, is_big_share;
    private String born, email, reason;
    private String id, login_name, avatar, member_id;
    /**
     * Counts are Strings, so they are stored and returned exactly as given, and any arithmetic
     * needs the caller to parse them first.
     */
    private String fans_count, shares_count, follows_count;
    private String introduction, channel_id, message;
    private String receive_area, receive_phone, receive_street, receive_receiver;
    /**
     * Serializing a Member writes this object too. When it is non-null, WalletInfo must implement
     * Serializable or writeObject throws NotSerializableException.
     */
    private WalletInfo wallet_info;

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public WalletInfo getWallet_info() {
        return wallet_info;
    }

    public void setWallet_info(WalletInfo wallet_info) {
        this.wallet_info = wallet_info;

    }

    public String getReason() {
        return reason;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReceive_area() {
        return receive_area;
    }

    public void setReceive_area(String receive_area) {
        this.receive_area = receive_area;
    }

    public String getReceive_phone() {
        return receive_phone;
    }

    public void setReceive_phone(String receive_phone) {
        this.receive_phone = receive_phone;
    }

    public String getReceive_street() {
        return receive_street;
    }

    public void setReceive_street(String receive_street) {
        this.receive_street = receive_street;
    }

    public String getReceive_receiver() {
        return receive_receiver;
    }

    public void setReceive_receiver(String receive_receiver) {
        this.receive_receiver = receive_receiver;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Returns id when it is set and member_id otherwise, so a Member filled only through
     * setMember_id still yields an identifier. Example: id null and member_id "42" gives "42";
     * both null gives null. setId never touches member_id.
     */
    public String getId() {
        return id != null ? id : member_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isIs_big_share() {
        return is_big_share;
    }

    public void setIs_big_share(boolean is_big_share) {
        this.is_big_share = is_big_share;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isFirst_created() {
        return first_created;
    }

    public void setFirst_created(boolean first_created) {
        this.first_created = first_created;
    }

    /**
     * Returns the raw member_id with no fallback to id, unlike getId.
     */
    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * is_shell is an int, not a boolean like is_big_share and first_created, so callers read it as
     * a number.
     */
    public int getIs_shell() {
        return is_shell;
    }

    @Override
    public String toString() {
        // The text is headed "UserInfo" and lists every field except wallet_info. It prints id
        // raw, so it can show null where getId would return member_id.
        return "UserInfo [id=" + id + ", login_name=" + login_name
                + ", avatar=" + avatar + ", is_big_share=" + is_big_share
                + ", gender=" + gender + ", first_created=" + first_created
                + ", member_id=" + member_id + ", is_shell=" + is_shell
                + ", fans_count=" + fans_count + ", relationship=" + relationship
                + ", shares_count=" + shares_count + ", charm=" + charm
                + ", introduction=" + introduction + ", channel_id=" + channel_id
                + ", follows_count=" + follows_count + ", message=" + message + ", code=" + code
                + ", reason=" + reason + ", born=" + born
                + ", email=" + email + ", receive_area=" + receive_area
                + ", receive_phone=" + receive_phone + ", receive_street=" + receive_street
                + ", receive_receiver=" + receive_receiver + "]";
    }

    public void setIs_shell(int is_shell) {
        this.is_shell = is_shell;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }


    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getShares_count() {
        return shares_count;
    }

    public void setShares_count(String shares_count) {
        this.shares_count = shares_count;
    }

    public String getFollows_count() {
        return follows_count;
    }

    public void setFollows_count(String follows_count) {
        this.follows_count = follows_count;
    }
}
