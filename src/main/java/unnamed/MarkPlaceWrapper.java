/*
 * Groups hot mark places at three scopes: city, nearby and country. Each list holds the imported
 * MarkPlace type, not the nested Country.MarkPlace. All three lists are null until set.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.MarkPlace;
import java.util.List;

public class MarkPlaceWrapper {
	
	private List<MarkPlace> city_hot_marks;
	private List<MarkPlace> nearby_hot_marks;
	private List<MarkPlace> country_hot_marks;
	
	public List<MarkPlace> getCity_hot_marks() {
		return city_hot_marks;
	}
	public void setCity_hot_marks(List<MarkPlace> city_hot_marks) {
		this.city_hot_marks = city_hot_marks;
	}
	public List<MarkPlace> getNearby_hot_marks() {
		return nearby_hot_marks;
	}
	public void setNearby_hot_marks(List<MarkPlace> nearby_hot_marks) {
		this.nearby_hot_marks = nearby_hot_marks;
	}
	public List<MarkPlace> getCountry_hot_marks() {
		return country_hot_marks;
	}
	public void setCountry_hot_marks(List<MarkPlace> country_hot_marks) {
		this.country_hot_marks = country_hot_marks;
	}
	@Override
	public String toString() {
		// The output is labelled MarkPlaceWapper rather than the class name, so searches through
		// logs must use that label.
		return "MarkPlaceWapper [city_hot_marks=" + city_hot_marks + ", nearby_hot_marks=" + nearby_hot_marks + ", country_hot_marks=" + country_hot_marks
				+ "]";
	}
	
	
}
