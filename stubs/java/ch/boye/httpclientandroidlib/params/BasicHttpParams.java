// Stand-in for httpclientandroidlib (HttpClient 4.3 repackaged for Android): hands on to the served org.apache.http 4.0.3
// (client parameters, kept in a map).
package ch.boye.httpclientandroidlib.params;

import org.apache.http.params.AbstractHttpParams;

import java.util.HashMap;
import java.util.Map;

public class BasicHttpParams extends AbstractHttpParams implements HttpParams {
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	@Override
	public Object getParameter(String name) {
		return parameters.get(name);
	}

	@Override
	public HttpParams setParameter(String name, Object value) {
		parameters.put(name, value);
		return this;
	}

	@Override
	public boolean removeParameter(String name) {
		return parameters.remove(name) != null;
	}

	@Override
	public HttpParams copy() {
		BasicHttpParams copy = new BasicHttpParams();
		copy.parameters.putAll(parameters);
		return copy;
	}
}
