/*
 * Holds one activity_id string, null until setActivity_id is called.
 */
package unnamed;

public class ActivityData {
	private String activity_id;

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
}
