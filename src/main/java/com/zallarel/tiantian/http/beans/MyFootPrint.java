/*
 * Holds a ShareRank summary together with a list of FootPrint, and implements Serializable.
 * ShareRank is a non-static inner class holding four integer counters.
 */
package com.zallarel.tiantian.http.beans;

import java.io.Serializable;
import java.util.List;

public class MyFootPrint implements Serializable {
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

	/**
	 * Nests the ShareRank text and each FootPrint's text through their own toString methods.
	 */
	public String toString() {
		return "MyFootPrint [share_rank=" + share_rank + ", shares=" + shares
				+ "]";
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to its enclosing MyFootPrint
	 * and can be created in code only through one. Serializing it also writes that enclosing
	 * object.
	 */
	public class ShareRank implements Serializable {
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

		public String toString() {
			return "ShareRank [sign_times=" + sign_times + ", city_count="
					+ city_count + ", share_count=" + share_count
					+ ", master_times=" + master_times + "]";
		}
	}
}
