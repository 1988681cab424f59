/*
 * Holds a message, an integer code and an AdvertisementContent payload behind plain accessors.
 * toString is the only method with logic.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.advertisement.AdvertisementContent;

public class Advertisement {
    private String message;
    private int code;
    private AdvertisementContent data;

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

    public AdvertisementContent getData() {
        return data;
    }

    public void setData(AdvertisementContent data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Each field appears twice, once read directly and once through its getter. The class, the
        // identity hash code and Object's default text follow; that default text itself ends in
        // the hash in hex.
        return "Advertisement [message=" + message + ", code=" + code + ", data=" + data + ", getMessage()=" + getMessage() + ", getCode()=" + getCode() + ", getData()=" + getData()
                + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
    }


}
