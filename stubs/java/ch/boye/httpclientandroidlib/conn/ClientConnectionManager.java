// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (a connection manager).
package ch.boye.httpclientandroidlib.conn;

public interface ClientConnectionManager extends org.apache.http.conn.ClientConnectionManager {
}
