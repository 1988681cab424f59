// Stand-in for a part of the UnionPay SDK: the secure-element init callback (a: done, b: failed).
package com.unionpay.mobile.android.pboctransaction;

public interface b {
	void a();

	void b();
}
