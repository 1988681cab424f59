/*
 * Pairs a count with a list of MarkPlace entries. The count is a separate field and is never
 * computed from the list size or checked against it.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.MarkPlace;
import java.util.List;

public class MarkPlaceResponse {
	private int count;
	
	private List<MarkPlace> mark_place;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MarkPlace> getMark_place() {
		return mark_place;
	}

	public void setMark_place(List<MarkPlace> mark_place) {
		this.mark_place = mark_place;
	}
	

}
