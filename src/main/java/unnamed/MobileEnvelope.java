/*
 * Pairs a type string with one MobileData payload; both start null and are set independently.
 */
package unnamed;

public class MobileEnvelope {
	private String type;
	private MobileData datas;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public MobileData getDatas() {
		return datas;
	}

	public void setDatas(MobileData datas) {
		this.datas = datas;
	}
}
