// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (connection parameters).
package ch.boye.httpclientandroidlib.params;

public final class HttpConnectionParams {
	public static void setTcpNoDelay(HttpParams params, boolean value) {
		org.apache.http.params.HttpConnectionParams.setTcpNoDelay(params, value);
	}

	public static void setConnectionTimeout(HttpParams params, int timeout) {
		org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, timeout);
	}

	public static void setSoTimeout(HttpParams params, int timeout) {
		org.apache.http.params.HttpConnectionParams.setSoTimeout(params, timeout);
	}
}
