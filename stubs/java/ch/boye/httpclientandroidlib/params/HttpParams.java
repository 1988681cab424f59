// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (client parameters).
package ch.boye.httpclientandroidlib.params;

public interface HttpParams extends org.apache.http.params.HttpParams {
}
