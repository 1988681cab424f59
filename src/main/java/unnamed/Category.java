package unnamed;

import java.util.List;

/**
 * 一层话题标签
 */
public class Category implements java.io.Serializable {

	private int type;
	private List<CategoryTag> tags;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<CategoryTag> getTags() {
		return tags;
	}

	public void setTags(List<CategoryTag> tags) {
		this.tags = tags;
	}
}
