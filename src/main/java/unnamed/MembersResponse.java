/*
 * Holds one list of UserInfo members with a code, a message and a has_next_page flag, all behind
 * plain accessors.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.UserInfo;
import java.util.ArrayList;
import java.util.List;

public class MembersResponse {
    private String message;
    private int code;
    private boolean has_next_page;
    /**
     * Starts as an empty ArrayList, so getMembers returns a usable list before any setter call.
     * setMembers replaces it by reference and accepts null.
     */
    private List<UserInfo> members = new ArrayList<UserInfo>();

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

    public List<UserInfo> getMembers() {
        return members;
    }

    public void setMembers(List<UserInfo> members) {
        this.members = members;
    }

    public boolean isHas_next_page() {
        return has_next_page;
    }

    public void setHas_next_page(boolean has_next_page) {
        this.has_next_page = has_next_page;
    }

}
