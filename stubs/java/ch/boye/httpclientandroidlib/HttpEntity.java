// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (a message body).
package ch.boye.httpclientandroidlib;

public interface HttpEntity extends org.apache.http.HttpEntity {
}
