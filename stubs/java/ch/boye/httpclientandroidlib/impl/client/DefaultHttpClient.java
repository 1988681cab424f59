// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (the default client).
package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.params.HttpParams;

import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;

public class DefaultHttpClient implements HttpClient {
	private final org.apache.http.impl.client.DefaultHttpClient client;

	public DefaultHttpClient(ClientConnectionManager conman, HttpParams params) {
		client = new org.apache.http.impl.client.DefaultHttpClient(conman, params);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		final org.apache.http.HttpResponse response = client.execute(request);
		final org.apache.http.HttpEntity body = response.getEntity();
		final HttpEntity entity = body == null ? null : new Entity(body);
		// The response gives only the status line and body, unlike the library's, whose response
		// also carries headers.
		return new HttpResponse() {
			@Override
			public StatusLine getStatusLine() {
				return response.getStatusLine();
			}

			@Override
			public HttpEntity getEntity() {
				return entity;
			}
		};
	}

	private static class Entity extends HttpEntityWrapper implements HttpEntity {
		Entity(org.apache.http.HttpEntity wrapped) {
			super(wrapped);
		}
	}
}
