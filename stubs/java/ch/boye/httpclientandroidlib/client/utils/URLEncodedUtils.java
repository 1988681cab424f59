// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (form encoding).
package ch.boye.httpclientandroidlib.client.utils;

import ch.boye.httpclientandroidlib.NameValuePair;

import java.util.List;

public class URLEncodedUtils {
	public static String format(List<? extends NameValuePair> parameters, String encoding) {
		return org.apache.http.client.utils.URLEncodedUtils.format(parameters, encoding);
	}
}
