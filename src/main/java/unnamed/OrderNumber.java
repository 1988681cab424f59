/*
 * Holds one order_no string, null until setOrder_no is called.
 */
package unnamed;

public class OrderNumber {
	private String order_no;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
}
