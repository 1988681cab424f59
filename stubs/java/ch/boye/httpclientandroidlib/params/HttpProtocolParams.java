// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (protocol parameters).
package ch.boye.httpclientandroidlib.params;

import org.apache.http.ProtocolVersion;

public final class HttpProtocolParams {
	public static void setVersion(HttpParams params, ProtocolVersion version) {
		org.apache.http.params.HttpProtocolParams.setVersion(params, version);
	}

	public static void setContentCharset(HttpParams params, String charset) {
		org.apache.http.params.HttpProtocolParams.setContentCharset(params, charset);
	}

	public static void setUseExpectContinue(HttpParams params, boolean value) {
		org.apache.http.params.HttpProtocolParams.setUseExpectContinue(params, value);
	}

	public static void setUserAgent(HttpParams params, String userAgent) {
		org.apache.http.params.HttpProtocolParams.setUserAgent(params, userAgent);
	}
}
