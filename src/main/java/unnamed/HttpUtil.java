/*
 * Sends HTTP requests and returns the response body as text. Both POST methods build a client with
 * createHttpClient and turn the parameter map into form fields with setBusinessParam, or into a
 * multipart entity when files are given. They then execute the request, read the body with
 * readStream in the caller's charset and shut the client down. doGet follows the same path with a
 * default client and UTF-8. Network failures the user should see become WSError with a message,
 * other failures give null, and each call makes and tears down its own client.
 */
package unnamed;

import com.zallarel.tiantian.net.MoboMultipartEntity;
import com.zallarel.tiantian.utils.WSError;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {
	
	private static final String methodKey = "method";
	private static final String agentKey = "agent";
	private static final String timestampKey = "timestamp";
	private static final String signKey = "sign";
	private static final String dataKey = "data";
	private static final String unknownAgentValue = "A_unknown";
	private static final int retryCount = 10;

	public static String emptyString = "";
	/**
	 * Tag for the error logs written by the POST methods.
	 */
	public static String logTag = "Caller";

	/**
	 * Returns null when the response has no body or on a protocol or other I/O error. Only
	 * unknown-host, socket and timeout failures become a WSError carrying a user-facing
	 * message.
	 */
	public static String doPost(String url, Map<String, String> hashParams,
			String codeType) throws WSError {
		String data = null;

		// A fresh client for each call, shut down in the finally block; the body is read inside
		// the try, so it is consumed before the connection manager closes.
		HttpClient httpClient = createHttpClient();
		HttpContext localContext = new BasicHttpContext();

		HttpPost httpPost = new HttpPost(url);

		// A null or empty map sends the POST with no body. If form encoding fails, the request
		// still goes out, also without a body.
		if (hashParams != null && hashParams.size() > 0) {
			List<NameValuePair> params = setBusinessParam(hashParams);
			try {
				HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e(logTag, "请求参数Encode失败");
			}
		}

		try {
			HttpResponse response;
			try {
				// Entries under the separate Time_log tag, one before sending and one after
				// reading, bracket the request's round trip.
				Log.d("Time_log", new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss:SSS").format(System
						.currentTimeMillis()) + "Https发送请求");
				// Host and socket errors are caught right here and turned into WSError.
				// Otherwise they would fall into the general IOException handler below and the
				// method would return null.
				response = httpClient.execute(httpPost, localContext);
			} catch (UnknownHostException e) {
				Log.e(logTag, "UnknownHostException " + e.getLocalizedMessage());
				throw new WSError("服务器无法找到，请重新尝试连接");
			} catch (SocketException e) {
				Log.e(logTag, "SocketException " + e.getLocalizedMessage());
				throw new WSError("网络连接失败，请检查您的网络!");
			}
			HttpEntity httpEntity = response.getEntity();
			// A response without an entity leaves data null. The status code is not checked, so an
			// error page's body is returned like any other.
			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();
				// readStream throws UnsupportedEncodingException for an unknown codeType; that is
				// an IOException, so it reaches the IOException handler and the method returns
				// null.
				data = readStream(inputStream, codeType);
				Log.d("Time_log", new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss:SSS").format(System
						.currentTimeMillis()) + "Https接收数据");
			}
		} catch (ClientProtocolException e) {
			Log.e(logTag, "ClientProtocolException " + e.getLocalizedMessage());
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new WSError("网络连接超时，请检查您的网络!");
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new WSError("网络连接超时，请检查您的网络!");
		} catch (IOException e) {
			Log.e(logTag, "IOException " + e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return data;
	}

	/**
	 * Without files, builds the same form-encoded request as doPost; with files, the form fields
	 * and the files go as multipart/form-data. Errors are reported as in doPost.
	 */
	public static String doPostFile(String url,
			Map<String, String> hashParams, Map<String, File> files ,String codeType) throws WSError {
		String data = null;

		// Same client lifecycle and error mapping as doPost; only the choice of entity differs.
		HttpClient httpClient = createHttpClient();
		HttpContext localContext = new BasicHttpContext();

		HttpPost httpPost = new HttpPost(url);

		// With files, the form fields and the files go together as multipart/form-data.
		if (files != null && files.size() > 0) {
			httpPost.setEntity(new MoboMultipartEntity(hashParams, files));
		} else if (hashParams != null && hashParams.size() > 0) {
			List<NameValuePair> params = setBusinessParam(hashParams);
			try {
				HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e(logTag, "请求参数Encode失败");
			}
		}

		try {
			HttpResponse response;
			try {
				Log.d("Time_log", new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss:SSS").format(System
						.currentTimeMillis()) + "Https发送请求");
				response = httpClient.execute(httpPost, localContext);
			} catch (UnknownHostException e) {
				Log.e(logTag, "UnknownHostException " + e.getLocalizedMessage());
				throw new WSError("服务器无法找到，请重新尝试连接");
			} catch (SocketException e) {
				Log.e(logTag, "SocketException " + e.getLocalizedMessage());
				throw new WSError("网络连接失败，请检查您的网络!");
			}
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();
				data = readStream(inputStream, codeType);
				Log.d("Time_log", new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss:SSS").format(System
						.currentTimeMillis()) + "Https接收数据");
			}
		} catch (ClientProtocolException e) {
			Log.e(logTag, "ClientProtocolException " + e.getLocalizedMessage());
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new WSError("网络连接超时，请检查您的网络!");
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new WSError("网络连接超时，请检查您的网络!");
		} catch (IOException e) {
			Log.e(logTag, "IOException " + e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return data;
	}

	private static void addSignHeaders(HttpPost httpPost,
			Map<String, String> hashParams) {
		String method = hashParams.get(methodKey);
		hashParams.put(methodKey, method);
		hashParams.put(agentKey, unknownAgentValue);
		String time = getNowDate();
		hashParams.put(timestampKey, time);
		List<String> lst = new ArrayList<String>(hashParams.keySet());
		Collections.sort(lst);
		StringBuffer sb = new StringBuffer();
		String key;
		for (int i = 0; i < lst.size(); i++) {
			key = lst.get(i);
			if (methodKey.equals(key) || agentKey.equals(key)
					|| timestampKey.equals(key)) {
				sb.append(key);
				sb.append(hashParams.get(key));
			}
		}
		try {
			httpPost.setHeader(methodKey, URLEncoder.encode(method, "UTF-8"));
			httpPost.setHeader(agentKey,
					URLEncoder.encode(unknownAgentValue, "UTF-8"));
			httpPost.setHeader(timestampKey, URLEncoder.encode(time,
					"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each map entry into a name-value pair for form encoding, with the key trimmed of
	 * surrounding whitespace. Pair order follows the map's iteration order, so a HashMap gives no
	 * fixed field order; an empty map gives an empty list.
	 */
	public static List<NameValuePair> setBusinessParam(
			Map<String, String> hashParams) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Iterator<Map.Entry<String, String>> iter = hashParams.entrySet().iterator();
		Map.Entry<String, String> entry;
		String key;
		while (iter.hasNext()) {
			entry = iter.next();
			key = entry.getKey().toString().trim();
			try {
				params.add(new BasicNameValuePair(key, hashParams.get(key)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * Formats the current time at second precision in the device's default time zone, as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	public static String getNowDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	public static String getSecretSign(String enstr, String seckey)
			throws Exception {
		String rst = null;
		Log.d("【dev】", "所有参数拼装后的字符串：" + enstr);
		String combined = seckey + enstr + seckey;
		Log.d("【dev】", "签名字符串MD5值：" + rst);
		return rst;
	}

	/**
	 * Fetches a URL with GET and returns the body decoded as UTF-8, or null when there is no
	 * entity or another I/O error occurs.
	 */
	public static String doGet(String url) throws WSError {
		String data = null;
		 HttpGet httpGet;
		 URI encodedUri;
		try {
			encodedUri = new URI(url);
			httpGet = new HttpGet(encodedUri);
		} catch (URISyntaxException e) {
			// A URL that fails to parse has its spaces replaced by '+' and goes through HttpGet's
			// String constructor, which parses again and throws IllegalArgumentException if the
			// URL is still invalid.
			String encodedUrl = url.replace(' ', '+');
			httpGet = new HttpGet(encodedUrl);
			e.printStackTrace();
		}

		// A default client rather than createHttpClient, so the 10-second timeouts do not apply
		// here. A ConnectTimeoutException falls into the IOException handler and gives null
		// instead of a WSError.
		HttpClient httpClient = new DefaultHttpClient();

		try {
			HttpResponse httpResponse;
			try {
				httpResponse = httpClient.execute(httpGet);
			} catch (UnknownHostException e) {
				// Unlike the POST methods, these WSError messages carry the exception's own text
				// rather than a fixed message.
				throw new WSError("Unable to access "
						+ e.getLocalizedMessage());
			} catch (SocketException e) {
				throw new WSError(e.getLocalizedMessage());
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();
				data = readStream(inputStream, "UTF-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return data;
	}

	/**
	 * Reads the whole stream in codeType through a 10240-character buffer, joins lines with '\n'
	 * and trims the result; for example "a\r\nb\r\n" becomes "a\nb". A read error mid-stream
	 * returns whatever was read so far, and the stream is closed either way.
	 */
	private static String readStream(InputStream stream, String codeType)
			throws UnsupportedEncodingException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				stream, codeType), 10240);
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Appends each id followed by '+', so {3, 7} gives "3+7+"; a null or empty array gives an
	 * empty string.
	 */
	public static String createStringFromIds(int[] ids) {
		String query;

		if (ids == null) {
			query = "";
		} else {
			query = "";
			for (int id : ids) {
				query += id + "+";
			}
		}

		return query;
	}

	/**
	 * Builds a client with 10-second connect and read timeouts, HTTP/1.1 and a UTF-8 content
	 * charset. It uses plain sockets on port 80 and the default SSL factory on 443, behind a
	 * thread-safe connection manager.
	 */
	public static HttpClient createHttpClient() {
		HttpClient client = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
			HttpConnectionParams.setSoTimeout(params, 10 * 1000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// If any setup step throws, a default client without these timeouts and scheme
			// settings is returned, so the method does not return null.
			client = new DefaultHttpClient();
		}
		return client;

	}
}
