/*
 * Holds one mobile_no as a String, so leading zeros survive.
 */
package unnamed;

public class MobileData {
	private String mobile_no;

	public String getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}
}
