/*
 * Pairs a type string with one TagData payload; both start null and are set separately.
 */
package unnamed;

public class TagEnvelope {
	private String type;
	private TagData datas;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public TagData getDatas() {
		return datas;
	}

	public void setDatas(TagData datas) {
		this.datas = datas;
	}

}
