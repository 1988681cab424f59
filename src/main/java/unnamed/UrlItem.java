/*
 * A serializable holder for the address and parameters that a web page screen opens. It keeps five
 * string fields with plain getters and setters, and being Serializable it can be put into an
 * Intent extra or a Bundle.
 */
package unnamed;

/**
 * 网页界面要打开的地址和参数
 */
public class UrlItem implements java.io.Serializable {

	/**
	 * Each field starts null and stays null until its setter runs, and each getter returns the
	 * field as it is.
	 */
	private String url;
	private String letfTitle;
	private String id;
	private String mp_id;
	private String coordinate;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLetfTitle() {
		return letfTitle;
	}

	public void setLetfTitle(String letfTitle) {
		this.letfTitle = letfTitle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMp_id() {
		return mp_id;
	}

	public void setMp_id(String mp_id) {
		this.mp_id = mp_id;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
}
