/*
 * Pairs a type string with one MemberData payload; both default to null and are set separately.
 */
package unnamed;

public class MemberEnvelope {
	private String type;
	private MemberData datas;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public MemberData getDatas() {
		return datas;
	}

	public void setDatas(MemberData datas) {
		this.datas = datas;
	}

}
