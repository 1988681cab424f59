/*
 * Nested serializable tree of places: a Country holds Cities, each City holds Areas, and each Area
 * holds MarkPlaces. Countries, cities and areas carry an id, name and image URL, while cities and
 * mark places also carry a coordinate list and cities and areas carry a scope. The nested classes
 * are inner, not static, so each instance needs an enclosing Country to be created, as in
 * country.new City(). Serializing a Country writes the whole tree below it.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.MarkPlaceWapper;
import com.zallarel.tiantian.http.beans.MarkPlace;
import java.io.Serializable;
import java.util.List;

public class Country  implements Serializable{

	    private String country_name;
	    
	    private String image_url;
	    
	    private String country_id;
	    
	    /**
	     * The setter stores the caller's list and the getter returns that same list, so a change
	     * made through either side is seen by the other.
	     */
	    private List<City> cities;

		public String getCountry_name() {
			return country_name;
		}

		public void setCountry_name(String country_name) {
			this.country_name = country_name;
		}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getCountry_id() {
			return country_id;
		}

		public void setCountry_id(String country_id) {
			this.country_id = country_id;
		}

		public List<City> getCities() {
			return cities;
		}

		public void setCities(List<City> cities) {
			this.cities = cities;
		}
		
		/**
		 * Because City is an inner class, each instance holds a hidden reference to its enclosing
		 * Country, and Java serialization of a single City also writes that whole Country.
		 */
		public class City implements Serializable{
			private String city_id;
			/**
			 * No length or axis order is enforced for the coordinate list, so readers must check
			 * its size before indexing into it.
			 */
			private List<Double> coordinate;
			private String image_url;
			private String city_name;
			private long scope;
			private List<Area> areas;
			public String getCity_id() {
				return city_id;
			}
			public void setCity_id(String city_id) {
				this.city_id = city_id;
			}
			public List<Double> getCoordinate() {
				return coordinate;
			}
			public void setCoordinate(List<Double> coordinate) {
				this.coordinate = coordinate;
			}
			public String getImage_url() {
				return image_url;
			}
			public void setImage_url(String image_url) {
				this.image_url = image_url;
			}
			public String getCity_name() {
				return city_name;
			}
			public void setCity_name(String city_name) {
				this.city_name = city_name;
			}
			public long getScope() {
				return scope;
			}
			public void setScope(long scope) {
				this.scope = scope;
			}
			public List<Area> getAreas() {
				return areas;
			}
			public void setAreas(List<Area> areas) {
				this.areas = areas;
			}
		}
		
		public class Area implements Serializable{
		    private String area_id;
		    private String image_url;
		    private String area_name;
		    private long scope;
		    /**
		     * The field shares its name with the nested MarkPlace type. The getter and setter
		     * still compile because the setter's parameter is the lowercase markPlace.
		     */
		    private List<MarkPlace> MarkPlace;
		    
			public String getArea_id() {
				return area_id;
			}
			public void setArea_id(String area_id) {
				this.area_id = area_id;
			}
			public String getImage_url() {
				return image_url;
			}
			public void setImage_url(String image_url) {
				this.image_url = image_url;
			}
			public String getArea_name() {
				return area_name;
			}
			public void setArea_name(String area_name) {
				this.area_name = area_name;
			}
			public List<MarkPlace> getMarkPlace() {
				return MarkPlace;
			}
			public void setMarkPlace(List<MarkPlace> markPlace) {
				// Assigns the field without this. because the parameter name differs only in case,
				// so it does not shadow the field.
				MarkPlace = markPlace;
			}
			public long getScope() {
				return scope;
			}
			public void setScope(long scope) {
				this.scope = scope;
			}
		}
		
		/**
		 * Inside Country, the bare name MarkPlace refers to this nested class. It shadows the
		 * package-level MarkPlace that MarkPlaceWapper uses, and the two types cannot be swapped.
		 */
		public class MarkPlace implements Serializable{
		    private String mark_place_id;
		    private String mark_place_name;
		    /**
		     * Like City.coordinate, this list has no fixed length here, and it is null until set.
		     */
		    private List<Double> coordinate;
		    
		    public String getMark_place_name() {
				return mark_place_name;
			}
			public void setMark_place_name(String mark_place_name) {
				this.mark_place_name = mark_place_name;
			}
			public List<Double> getCoordinate() {
				return coordinate;
			}
			public void setCoordinate(List<Double> coordinate) {
				this.coordinate = coordinate;
			}
			public String getMark_place_id() {
				return mark_place_id;
			}
			public void setMark_place_id(String mark_place_id) {
				this.mark_place_id = mark_place_id;
			}
		}
		
}
