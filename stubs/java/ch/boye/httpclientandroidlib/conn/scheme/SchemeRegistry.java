// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (the registered schemes).
package ch.boye.httpclientandroidlib.conn.scheme;

public final class SchemeRegistry {
	private final org.apache.http.conn.scheme.SchemeRegistry registry = new org.apache.http.conn.scheme.SchemeRegistry();

	public void register(Scheme scheme) {
		registry.register(scheme.scheme);
	}

	/** The served registry this one hands on to. */
	public org.apache.http.conn.scheme.SchemeRegistry registry() {
		return registry;
	}
}
