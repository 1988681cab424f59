// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (plain sockets).
package ch.boye.httpclientandroidlib.conn.scheme;

import org.apache.http.conn.scheme.SocketFactory;

public final class PlainSocketFactory {
	public static SocketFactory getSocketFactory() {
		return org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory();
	}
}
