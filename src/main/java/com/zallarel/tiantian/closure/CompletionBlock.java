/*
 * Callback given a result or an exception; senders here pass null for the absent one.
 */
package com.zallarel.tiantian.closure;

public interface CompletionBlock<RESULT> {
	 void onCompleted(RESULT result, Exception ex);
}
