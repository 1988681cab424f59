/*
 * Holds an order_no, a channel string and an int amount for one payment order.
 */
package unnamed;

public class PaymentOrder {

	private String order_no;
	private String channel;
	/**
	 * amount is an int, so it stores whole numbers only, with no fractions; it reads 0 until set.
	 */
	private int amount;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

}
