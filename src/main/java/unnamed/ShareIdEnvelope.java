/*
 * Pairs a type string with one ShareIdData payload; both start null and are set independently.
 */
package unnamed;

public class ShareIdEnvelope {
	private String type;
	private ShareIdData datas;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ShareIdData getDatas() {
		return datas;
	}

	public void setDatas(ShareIdData datas) {
		this.datas = datas;
	}
}
