package unnamed;

/**
 * Pairs a type String with ShareContent; the two are set independently.
 */
public class ShareEnvelope {
	private String type;
	private ShareContent datas;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ShareContent getDatas() {
		return datas;
	}

	public void setDatas(ShareContent datas) {
		this.datas = datas;
	}

}
