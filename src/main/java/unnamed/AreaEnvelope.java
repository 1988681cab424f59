/*
 * Pairs a type string with one AreaData payload; both start null and are set independently.
 */
package unnamed;

public class AreaEnvelope {
	private String type;
	private AreaData datas;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public AreaData getDatas() {
		return datas;
	}

	public void setDatas(AreaData datas) {
		this.datas = datas;
	}

}
