/*
 * Wraps a TTMessage info object with an integer code and a message; info is null until setInfo
 * runs.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.baidupush.TTMessage;

public class MessageCountResponse {
	private String message;
	private int code;
	/**
	 * Typed as TTMessage, whose counts are not BaiduMessage's Strings.
	 */
	private TTMessage info;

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

	public TTMessage getInfo() {
		return info;
	}

	public void setInfo(TTMessage info) {
		this.info = info;
	}

}
