/*
 * Holds one tag_name string, null until setTag_name runs.
 */
package unnamed;

public class TagData {
	private String tag_name;

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
}
