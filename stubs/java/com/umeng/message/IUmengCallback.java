// Stand-in for Umeng push: the answer of enable/disable.
package com.umeng.message;

public interface IUmengCallback {
	void onSuccess();

	void onFailure(String s, String s1);
}
