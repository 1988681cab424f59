package unnamed;

import java.util.List;
import com.zallarel.tiantian.http.beans.search.SearchResultItem;

/**
 * 综合搜索结果
 */
public class MarkPlaceListResponse implements java.io.Serializable {

	private List<SearchResultItem> data;

	public List<SearchResultItem> getData() {
		return data;
	}

	public void setData(List<SearchResultItem> data) {
		this.data = data;
	}
}
