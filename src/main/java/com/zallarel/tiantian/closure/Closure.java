/*
 * Generic callback that takes one input and returns a result.
 */
package com.zallarel.tiantian.closure;

public interface Closure <IN,OUT>{
	
	public OUT doBusiness(IN in);
}
