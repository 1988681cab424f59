package unnamed;

public class MessageCountResponse {
	private String message;
	private int code;
	/**
	 * Null until set, so callers must handle a response that carries no info.
	 */
	private MessageCount info;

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

	public MessageCount getInfo() {
		return info;
	}

	public void setInfo(MessageCount info) {
		this.info = info;
	}

}
