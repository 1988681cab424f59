/*
 * Base for the app's HTTP service classes: subclasses call getTo or postTo with a path and request
 * details, and these hand the call to the injected ServerSource and then turn its decoded JSON map
 * into a result. A non-zero "code" field in the response becomes a BusinessException holding the
 * server's code and message, while a transport failure reaches the completion block as the raw
 * exception. Each failure also goes to an error closure when one is given, and by default that
 * closure broadcasts the code and message as an app-wide Intent. setServerSource must have run,
 * through injection, before any request or broadcast, since both use serverSource.
 */
package com.zallarel.tiantian.service;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.datasource.ServerSource;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseService {

	/**
	 * Shared with subclasses, which call it directly for downloads; it stays null until injection
	 * calls setServerSource.
	 */
	protected ServerSource serverSource;

	@Inject
	public void setServerSource(ServerSource serverSource) {
		this.serverSource = serverSource;
	}

	/**
	 * Reports a failure as a broadcast Intent, so any registered receiver can react without
	 * holding a reference to this service; the Context comes from the server source.
	 */
	private void broadcastNetworkError(BusinessException exception) {

		Context context = this.serverSource.getContext();
		Intent intent = new Intent("com.zallarel.tiantian.ACTION_EXCEPTION");

		intent.putExtra("com.zallarel.tiantian.ACTION_EXCEPTION.CODE", exception.getErrorCode());
		intent.putExtra("com.zallarel.tiantian.ACTION_EXCEPTION.MESSAGE", exception.getMessage());

		context.sendBroadcast(intent);
	}

	/**
	 * Default form: every failed GET is also broadcast through broadcastNetworkError.
	 */
	protected void getTo(String path, Map<String, String> headers, Map<String, String> params,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		getTo(path, headers, params, completionBlock, new Closure<BusinessException, Void>() {

			@Override
			public Void doBusiness(BusinessException exception) {

				broadcastNetworkError(exception);

				return null;
			}
		});
	}

	protected void getTo(String path, Map<String, String> headers, Map<String, String> params,
			final CompletionBlock<Map<String, Object>> completionBlock,
			final Closure<BusinessException, Void> closure) {

		// The fixed Accept header travels in its own map, apart from the caller's headers passed
		// before it.
		HashMap<String, String> httpHeaders = new HashMap<String, String>(1);

		httpHeaders.put("Accept", "application/json");

		// getClass() passes the concrete subclass type, not BaseService.
		serverSource.asyncGetTo(path, headers, httpHeaders, params, getClass(),
				new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> response, Exception exception) {

						// On a transport failure the caller gets the raw exception and a null map
						// first, then the closure gets a BusinessException with code -1, as there
						// is no server code to report.
						if (exception != null) {

							if (completionBlock != null) {
								completionBlock.onCompleted(null, exception);
							}

							if (closure != null) {
								BusinessException businessException = new BusinessException(-1, "");
								closure.doBusiness(businessException);
							}

							return;
						}

						Integer errCode = (Integer) response.get("code");
						BusinessException businessException = null;

						// Code 0 or no code means success. Any other value becomes an exception
						// carrying the server's message.
						if (errCode != null && errCode != 0) {
							businessException = new BusinessException(errCode, (String) response.get("message"));
						}

						// For a server error the order is reversed: the closure runs first, then
						// the caller gets the full map with the exception. For example, code 3
						// with message m reaches both as BusinessException(3, m).
						if (closure != null && businessException != null) {
							closure.doBusiness(businessException);
						}

						if (completionBlock != null) {
							completionBlock.onCompleted(response, businessException);
						}
					}
				});
	}

	/**
	 * Default form used by the subclasses: failures are broadcast through broadcastNetworkError.
	 */
	protected void postTo(String path,
			Map<String, String> params,
			BuilderBlock<Builders.Any.B, ResponseFuture<String>> buildBlock,
			CompletionBlock<Map<String, Object>> completionBlock) {
		postTo(path, params, buildBlock, completionBlock, new Closure<BusinessException, Void>() {

			@Override
			public Void doBusiness(BusinessException exception) {

				broadcastNetworkError(exception);

				return null;
			}
		});
	}

	protected void postTo(String path,
			Map<String, String> params,
			BuilderBlock<Builders.Any.B, ResponseFuture<String>> buildBlock,
			CompletionBlock<Map<String, Object>> completionBlock,
			Closure<BusinessException, Void> closure) {
		// Only the Accept header is built here. params is passed on as the third
		// argument.
		Map<String, String> headers = new HashMap<String, String>(1);
		headers.put("Accept", "application/json");
		postTo(path, headers, params, buildBlock, completionBlock, closure);
	}

	protected void postTo(String path,
			Map<String, String> headers,
			Map<String, String> params,
			BuilderBlock<Builders.Any.B, ResponseFuture<String>> buildBlock,
			CompletionBlock<Map<String, Object>> completionBlock,
			Closure<BusinessException, Void> closure) {

		serverSource.asyncPostTo(path, headers, params, getClass(), buildBlock,
				new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> response, Exception exception) {

						// Same order as getTo: the caller is called first with the raw exception,
						// then the closure with code -1.
						if (exception != null) {

							if (completionBlock != null) {
								completionBlock.onCompleted(null, exception);
							}

							if (closure != null) {
								BusinessException businessException = new BusinessException(-1, "");
								closure.doBusiness(businessException);
							}

							return;
						}

						// Responses without a code field carry no business error.
						if (!response.containsKey("code")) {
							// Only the completion block runs, with the map and no exception.
							if (completionBlock != null) {
								completionBlock.onCompleted(response, null);
							}
							return;
						}

						Integer errCode = (Integer) response.get("code");
						BusinessException businessException = null;

						// A present code of 0 is success, and any other value becomes a
						// BusinessException with the server's message.
						if (errCode != 0) {
							businessException = new BusinessException(errCode, (String) response.get("message"));
						}

						if (closure != null && businessException != null) {
							closure.doBusiness(businessException);
						}

						if (completionBlock != null) {
							completionBlock.onCompleted(response, businessException);
						}
					}
				});
	}
}
