/*
 * Same shape as MarkPlaceResponse, but the mark_place list holds SignLocation values. The count is
 * stored apart from the list size.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.SignLocation;
import java.util.List;

public class MarkPlaceResult {
	private int count;
	private List<SignLocation> mark_place;
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<SignLocation> getMark_place() {
		return mark_place;
	}

	public void setMark_place(List<SignLocation> mark_place) {
		this.mark_place = mark_place;
	}

}
