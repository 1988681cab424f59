// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (a response: status line and body).
package ch.boye.httpclientandroidlib;

import org.apache.http.StatusLine;

public interface HttpResponse {
	StatusLine getStatusLine();

	HttpEntity getEntity();
}
