// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (body reading).
package ch.boye.httpclientandroidlib.util;

import ch.boye.httpclientandroidlib.HttpEntity;

import java.io.IOException;

public final class EntityUtils {
	public static String toString(HttpEntity entity, String defaultCharset) throws IOException {
		return org.apache.http.util.EntityUtils.toString(entity, defaultCharset);
	}
}
