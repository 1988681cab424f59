// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (a protocol scheme).
package ch.boye.httpclientandroidlib.conn.scheme;

import org.apache.http.conn.scheme.SocketFactory;

public final class Scheme {
	final org.apache.http.conn.scheme.Scheme scheme;

	public Scheme(String name, SocketFactory factory, int port) {
		scheme = new org.apache.http.conn.scheme.Scheme(name, factory, port);
	}
}
