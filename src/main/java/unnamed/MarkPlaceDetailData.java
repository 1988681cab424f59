/*
 * Holds the details of one place: website, phone, name and alias, opening-time text, image URL,
 * address, activity text, id and description, plus two int sign-in values and a member. Every
 * field is set and read through plain accessors with no checks. open_time_str and activity_str
 * stay single strings that are never parsed here.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.mine.MarkPlaceDetailMember;
import com.zallarel.tiantian.http.beans.UserInfo;

public class MarkPlaceDetailData {

	private String website;
	/**
	 * sign_in and master_sign_in are separate ints; neither is derived from the other, and both
	 * read 0 until set.
	 */
	private int sign_in;
	private String tel;
	private String name;
	private String open_time_str;
	private String name_alias;
	/**
	 * Typed as MarkPlaceDetailMember, not the UserInfo used in LoginResponse.
	 */
	private MarkPlaceDetailMember member;
	private String image_url;
	private int master_sign_in;
	private String address;
	private String activity_str;
	private String id;
	private String description;

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public int getSign_in() {
		return sign_in;
	}

	public void setSign_in(int sign_in) {
		this.sign_in = sign_in;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpen_time_str() {
		return open_time_str;
	}

	public void setOpen_time_str(String open_time_str) {
		this.open_time_str = open_time_str;
	}

	public String getName_alias() {
		return name_alias;
	}

	public void setName_alias(String name_alias) {
		this.name_alias = name_alias;
	}

	public MarkPlaceDetailMember getMember() {
		return member;
	}

	public void setMember(MarkPlaceDetailMember member) {
		this.member = member;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public int getMaster_sign_in() {
		return master_sign_in;
	}

	public void setMaster_sign_in(int master_sign_in) {
		this.master_sign_in = master_sign_in;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getActivity_str() {
		return activity_str;
	}

	public void setActivity_str(String activity_str) {
		this.activity_str = activity_str;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Prints every field twice, once directly and once through its getter, then getClass(),
	 * hashCode() and Object's toString. The member prints through its own toString. hashCode is
	 * not overridden here, so two objects with equal field values still print different text;
	 * don't compare this output to test equality.
	 */
	@Override
	public String toString() {
		return "MarkPlaceDetailData [website=" + website + ", sign_in=" + sign_in + ", tel=" + tel + ", name=" + name
				+ ", open_time_str=" + open_time_str + ", name_alias=" + name_alias + ", member=" + member
				+ ", image_url=" + image_url + ", master_sign_in=" + master_sign_in + ", address=" + address
				+ ", activity_str=" + activity_str + ", id=" + id + ", description=" + description + ", getWebsite()="
				+ getWebsite() + ", getSign_in()=" + getSign_in() + ", getTel()=" + getTel() + ", getName()="
				+ getName() + ", getOpen_time_str()=" + getOpen_time_str() + ", getName_alias()=" + getName_alias()
				+ ", getMember()=" + getMember() + ", getImage_url()=" + getImage_url() + ", getMaster_sign_in()="
				+ getMaster_sign_in() + ", getAddress()=" + getAddress() + ", getActivity_str()=" + getActivity_str()
				+ ", getId()=" + getId() + ", getDescription()=" + getDescription() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}

}
