/*
 * A periodic task that LoopRunner schedules by id and tells to stop.
 */
package com.zallarel.tiantian.utils.timing;

public interface Looping extends Runnable {
	public long getId();

	public void stopLooping();
}
