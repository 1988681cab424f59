package unnamed;

/**
 * 话题标签
 */
public class CategoryTag implements java.io.Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
