/*
 * Holds five share strings, share_photo, share_title, share_dsc, share_id and share_url, each null
 * until set and returned unchanged. Nothing checks that share_url or share_photo is well formed.
 */
package unnamed;

public class ShareContent {
	private String share_photo;
	private String share_title;
	private String share_dsc;
	/**
	 * The same share_id field name is carried on its own by ShareIdData.
	 */
	private String share_id;
	private String share_url;

	public String getShare_photo() {
		return share_photo;
	}

	public void setShare_photo(String share_photo) {
		this.share_photo = share_photo;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_dsc() {
		return share_dsc;
	}

	public void setShare_dsc(String share_dsc) {
		this.share_dsc = share_dsc;
	}

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
}
