package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * members starts as an empty list, so getMembers is non-null until setMembers(null) is called.
 */
public class MembersResponse {
    private String message;
    private int code;
    /**
     * Defaults to false, which reads as no further page when the field is absent.
     */
    private boolean has_next_page;
    private List<Member> members = new ArrayList<Member>();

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

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public boolean isHas_next_page() {
        return has_next_page;
    }

    public void setHas_next_page(boolean has_next_page) {
        this.has_next_page = has_next_page;
    }

}
