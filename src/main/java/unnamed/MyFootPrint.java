/*
 * Serializable bundle of a ShareRank, which holds four counters, and a list of FootPrint shares.
 * Serializing it writes both, so each FootPrint in the list must be serializable at run time.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.FootPrint;
import java.io.Serializable;
import java.util.List;

public class MyFootPrint  implements Serializable{
	private ShareRank share_rank;
	private List<FootPrint> shares;
	public ShareRank getShare_rank() {
		return share_rank;
	}
	public void setShare_rank(ShareRank share_rank) {
		this.share_rank = share_rank;
	}
	public List<FootPrint> getShares() {
		return shares;
	}
	public void setShares(List<FootPrint> shares) {
		this.shares = shares;
	}
	
	@Override
	public String toString() {
		// Nests ShareRank.toString and the toString of each FootPrint in the list.
		return "MyFootPrint [share_rank=" + share_rank + ", shares=" + shares + "]";
	}

	/**
	 * ShareRank is an inner class, so creating one needs an enclosing MyFootPrint, and serializing
	 * it alone also writes that enclosing object, including its shares list.
	 */
	public class ShareRank  implements Serializable{
		/**
		 * The four counters are ints that start at 0. Nothing here checks them for sign or
		 * overflow.
		 */
		private int sign_times;
		private int city_count;
		private int share_count;
		private int master_times;
		public int getSign_times() {
			return sign_times;
		}
		public void setSign_times(int sign_times) {
			this.sign_times = sign_times;
		}
		public int getCity_count() {
			return city_count;
		}
		public void setCity_count(int city_count) {
			this.city_count = city_count;
		}
		public int getShare_count() {
			return share_count;
		}
		public void setShare_count(int share_count) {
			this.share_count = share_count;
		}
		public int getMaster_times() {
			return master_times;
		}
		public void setMaster_times(int master_times) {
			this.master_times = master_times;
		}
		
		@Override
		public String toString() {
			return "ShareRank [sign_times=" + sign_times + ", city_count=" + city_count + ", share_count=" + share_count + ", master_times=" + master_times
					+ "]";
		}
		
		
		
		
	}
	
	
}
