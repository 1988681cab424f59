// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (the base of message bodies).
package ch.boye.httpclientandroidlib.entity;

import ch.boye.httpclientandroidlib.HttpEntity;

public abstract class AbstractHttpEntity extends org.apache.http.entity.AbstractHttpEntity implements HttpEntity {
}
