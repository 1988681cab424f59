/*
 * Carries a message, an integer code, a token string and the UserInfo member. Each is null or 0
 * until its setter runs.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.UserInfo;

public class LoginResponse {
	private String message;
	private int code;
	/**
	 * The token is kept exactly as given; this class neither checks nor expires it.
	 */
	private String token;
	private UserInfo member;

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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}

}
