// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (an HTTP client).
package ch.boye.httpclientandroidlib.client;

import ch.boye.httpclientandroidlib.HttpResponse;

import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public interface HttpClient {
	HttpResponse execute(HttpUriRequest request) throws IOException;
}
