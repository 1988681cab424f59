/*
 * Holds a code and message together with a member's gender, first_created flag, avatar, member_id
 * and login_name, all set and read through plain accessors. toString prints all seven fields.
 */
package unnamed;

public class UserNameRepetition {
    /**
     * gender and code default to 0 and first_created to false when never set, so unset values look
     * the same as a real zero or false.
     */
    private int gender, code;
    private boolean first_created;
    /**
     * Only member_id is held here; unlike Member, there is no id field and no fallback between the
     * two.
     */
    private String avatar, member_id, login_name;
    private String message;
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
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getMember_id() {
        return member_id;
    }
    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }
    public String getLogin_name() {
        return login_name;
    }
    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    @Override
    public String toString() {
        return "UserNameRepetition [gender=" + gender + ", first_created="
                + first_created + ", avatar=" + avatar + ", member_id="
                + member_id + ", login_name=" + login_name + ", code=" + code + ", message=" + message+ "]";
    }
}
