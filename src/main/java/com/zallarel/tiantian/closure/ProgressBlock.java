/*
 * Progress callback reporting the amount done so far against the total.
 */
package com.zallarel.tiantian.closure;

public interface ProgressBlock {
	public void onProgress(int so_far, int total);
}
