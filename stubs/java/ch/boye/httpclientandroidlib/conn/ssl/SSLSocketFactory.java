// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (TLS sockets).
package ch.boye.httpclientandroidlib.conn.ssl;

import org.apache.http.conn.scheme.SocketFactory;

public final class SSLSocketFactory {
	public static SocketFactory getSocketFactory() {
		return org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
	}
}
