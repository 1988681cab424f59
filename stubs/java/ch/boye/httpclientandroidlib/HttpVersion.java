// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (protocol versions).
package ch.boye.httpclientandroidlib;

public final class HttpVersion {
	public static final org.apache.http.HttpVersion HTTP_1_1 = org.apache.http.HttpVersion.HTTP_1_1;
}
