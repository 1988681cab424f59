/*
 * Callback that turns one input into a built output value.
 */
package com.zallarel.tiantian.closure;

public interface BuilderBlock<IN, OUT> {
	public OUT build(IN in);
}
