/*
 * Wraps a MarkPlaceDetailData payload with an integer code and a message. data stays null until
 * setData runs, so check it before reading its fields.
 */
package unnamed;

public class MarkPlaceDetailResponse {
	private int code;
	private String message;
	private MarkPlaceDetailData data;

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

	public MarkPlaceDetailData getData() {
		return data;
	}

	public void setData(MarkPlaceDetailData data) {
		this.data = data;
	}

}
