/*
 * Pairs a type string with an ActivityData payload; both start null and are set independently.
 */
package unnamed;

public class ActivityEnvelope {
	private String type;
	private ActivityData datas;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ActivityData getDatas() {
		return datas;
	}

	public void setDatas(ActivityData datas) {
		this.datas = datas;
	}

}
