/*
 * Holds one share_id string, null until setShare_id runs.
 */
package unnamed;

public class ShareIdData {
	private String share_id;

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
}
