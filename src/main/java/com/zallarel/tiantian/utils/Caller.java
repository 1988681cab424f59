/*
 * Sends HTTP requests and returns the response body as text. doPost and doPostFile build a POST
 * body, either a URL-encoded form from setBusinessParam or a multipart entity when files are
 * given, run it on a fresh client from createHttpClient, and decode the reply with
 * convertStreamToString in the caller's charset. doGet does the same for a GET with a default
 * client and always decodes as UTF-8. Host-lookup, socket and timeout failures become a WSError
 * with a user-facing message, while protocol and other I/O failures are only logged and the method
 * returns null. Each call makes its own client and shuts its connection manager down before
 * returning, so no connection state carries over between calls.
 */
package com.zallarel.tiantian.utils;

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
import java.security.KeyStore;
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

import com.zallarel.tiantian.net.MoboMultipartEntity;

public class Caller {

	private final static int maxconnections = 10;	

	public static String content = "";
	public static String TAG = "Caller";
    
	/**
	 * Returns the trimmed body, or null when the response has no entity or when a
	 * ClientProtocolException or other IOException is caught. A null or empty map sends the POST
	 * with no body at all.
	 */
	public static String doPost(String url, Map<String, String> hashParams, String codeType) throws WSError  {
		
		String data = null;
		
		// A new client for every call; the finally block shuts its connection manager down, so the
		// client cannot be reused after this method returns.
		HttpClient httpClient = createHttpClient();
		HttpContext localContext = new BasicHttpContext();
		
		HttpPost httpPost = new HttpPost(url);
		// 设置业务参数
		if (hashParams != null && hashParams.size() > 0) {
			List<NameValuePair> params = setBusinessParam(hashParams);
			try {
				// If this throws, the error is only logged and the request still goes out without
				// a body.
				HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				
				httpPost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e(TAG, "请求参数Encode失败");
			}
		}
		
		try {			
			HttpResponse response;
			try {
				Log.d("Time_log", 
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
						.format(System.currentTimeMillis())
						+ "Https发送请求");
				
				// Only these two network errors are mapped here; every other exception from
				// execute falls through to the outer catch blocks.
				response = httpClient.execute(httpPost, localContext);

			} catch (UnknownHostException e) {
				Log.e(TAG, "UnknownHostException " + e.getLocalizedMessage());
				throw new WSError("服务器无法找到，请重新尝试连接");
			} catch (SocketException e) {
				Log.e(TAG, "SocketException " + e.getLocalizedMessage());
				throw new WSError("网络连接失败，请检查您的网络!");
			}			
			
			HttpEntity httpEntity = response.getEntity();
			
			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();
				// codeType names the charset; an unknown name throws UnsupportedEncodingException,
				// which is an IOException, so it lands in the IOException branch below and the
				// result is null.
				data = convertStreamToString(inputStream, codeType);
				
				Log.d("Time_log", 
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
						.format(System.currentTimeMillis())
						+ "Https接收数据");
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "ClientProtocolException " + e.getLocalizedMessage());
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new WSError("网络连接超时，请检查您的网络!");
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new WSError("网络连接超时，请检查您的网络!");
		} catch (IOException e) {
			Log.e(TAG, "IOException " + e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			// Shutting down releases every pooled connection, so the body has to be fully read
			// inside the try, as it is above.
			httpClient.getConnectionManager().shutdown();
		}
		return data;
	}
	
	/**
	 * Same request building and error mapping as doPost; with files, the form fields and the files
	 * go as multipart/form-data.
	 */
	public static String doPostFile(String url, Map<String, String> hashParams, 
					Map<String, File> files, String codeType) throws WSError {
		String data = null;
		HttpClient httpClient = createHttpClient();
		HttpContext localContext = new BasicHttpContext();
		
		HttpPost httpPost = new HttpPost(url);
		// 设置业务参数; 有文件时, 业务参数和文件一起以 multipart/form-data 发送
		if (files != null && files.size() > 0) {
			httpPost.setEntity(new MoboMultipartEntity(hashParams, files));
		} else if (hashParams != null && hashParams.size() > 0) {
			List<NameValuePair> params = setBusinessParam(hashParams);
			try {
				HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				
				httpPost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e(TAG, "请求参数Encode失败");
			}
		}
		
			try {			
			HttpResponse response;
			try {
				Log.d("Time_log", 
								 new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
								.format(System.currentTimeMillis())
								+ "Https发送请求");
				
				response = httpClient.execute(httpPost, localContext);

			} catch (UnknownHostException e) {
				Log.e(TAG, "UnknownHostException " + e.getLocalizedMessage());
				throw new WSError("服务器无法找到，请重新尝试连接");
			} catch (SocketException e) {
				Log.e(TAG, "SocketException " + e.getLocalizedMessage());
				throw new WSError("网络连接失败，请检查您的网络!");
			}			
			
			HttpEntity httpEntity = response.getEntity();
			
			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();
				data = convertStreamToString(inputStream, codeType);
				
				Log.d("Time_log", 
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
						.format(System.currentTimeMillis())
						+ "Https接收数据");
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "ClientProtocolException " + e.getLocalizedMessage());
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new WSError("网络连接超时，请检查您的网络!");
		} catch (InterruptedIOException e) {
			e.printStackTrace();			
			throw new WSError("网络连接超时，请检查您的网络!");
		} catch (IOException e) {
			Log.e(TAG, "IOException " + e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return data;
	}
	
	/**
	 * Writes method, agent and timestamp into hashParams, changing the caller's map, and sets the
	 * same three values as URL-encoded request headers. If any encode call throws, the error is
	 * caught and logged and the headers from that call on are not set.
	 */
	@SuppressWarnings("rawtypes")
	private static void setSystemParam(HttpPost httpPost, Map<String, String> hashParams) {
		// 设置系统参数
		 String method =  hashParams.get(CONSTANTS_SYSTEM_METHOD);
		 hashParams.put(CONSTANTS_SYSTEM_METHOD,	 method);
		 hashParams.put(CONSTANTS_SYSTEM_AGENT, agentParam);
		 
		
		String time = getNowDate();
		hashParams.put(CONSTANTS_SYSTEM_TIMESTAMP, time);	
		
		//对参数按照名字排序
		List<String> lst = new ArrayList<String>(hashParams.keySet());
		// The keys are sorted so the loop visits them in a fixed order; for a map holding method,
		// agent, timestamp and other fields, only the three system keys are appended, as agent,
		// method, timestamp, each followed by its value.
		Collections.sort(lst);
		
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < lst.size(); i++) {
			String key = lst.get(i);
			if(CONSTANTS_SYSTEM_METHOD.equals(key) || CONSTANTS_SYSTEM_AGENT.equals(key) || CONSTANTS_SYSTEM_TIMESTAMP.equals(key)){
				sb.append(key);
				sb.append(hashParams.get(key));
			}
		}	
		try {
			httpPost.setHeader(CONSTANTS_SYSTEM_METHOD, URLEncoder.encode(method,"UTF-8"));
			httpPost.setHeader(CONSTANTS_SYSTEM_AGENT, URLEncoder.encode(agentParam,"UTF-8"));
			httpPost.setHeader(CONSTANTS_SYSTEM_TIMESTAMP, URLEncoder.encode(time,"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置业务参数
	 * @param hashParams
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static List<NameValuePair> setBusinessParam(Map<String, String> hashParams) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		Iterator iter = hashParams.entrySet().iterator(); 
		
		while (iter.hasNext()) { 
			Map.Entry entry = (Map.Entry) iter.next(); 
			Object key = entry.getKey(); 
		    String keyS = key.toString().trim();
		    
		    try {			   
		    	params.add(new BasicNameValuePair(keyS, hashParams.get(keyS)));
			} catch (Exception e) {
				e.printStackTrace();				
			}				
		} 
		
		return params;		
	}

	/**
	 * 获取当前系统时间
	 * @return
	 */
	public static String getNowDate(){
		// A new SimpleDateFormat per call avoids sharing one instance across threads, since the
		// class is not thread-safe; the result is local time to the second, such as a value shaped
		// like yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
		return sdf.format(new java.util.Date());
	}

	/**
	 * 签名（未计算，始终返回 null）
	 * @param enstr
	 * @param seckey
	 * @return
	 * @throws Exception
	 */
	public static String getSecretSign(String enstr, String seckey)  throws Exception
	{
		String rst = null;
		
		Log.d("【dev】", "所有参数拼装后的字符串：" + enstr);
		String s = seckey + enstr + seckey;
		
		Log.d("【dev】", "签名字符串MD5值：" + rst);
		
		return rst;
	}
	
	/**
	 * 
	 * @param url
	 * @return
	 */
	public static String doGet(String url) throws WSError {
		
		String data = null;
		HttpGet httpGet;
		try {
			// Parsing through URI first lets a malformed URL fall back to swapping spaces for '+',
			// so "a b" is retried as "a+b"; HttpGet still throws IllegalArgumentException if the
			// string remains invalid.
			URI encodedUri = new URI(url);
			httpGet = new HttpGet(encodedUri);
		} catch (URISyntaxException e) {
			// at least attempt to encode the URI by replacing spaces
			url = url.replace(' ', '+');
			httpGet = new HttpGet(url);
			e.printStackTrace();
		}
		// Unlike the POST methods, this uses a default client with none of the timeouts set in
		// createHttpClient.
		HttpClient client = new DefaultHttpClient();
		
		try {
			HttpResponse response;
			try {
				response = client.execute(httpGet);
			} catch (UnknownHostException e) {
				throw new WSError("Unable to access "+e.getLocalizedMessage());
			} catch (SocketException e) {
				throw new WSError(e.getLocalizedMessage());
			}
			
			HttpEntity httpEntity = response.getEntity();
			
			if (httpEntity != null) {
				data = convertStreamToString(httpEntity.getContent(), "UTF-8");
			}
		} catch (ClientProtocolException e) {
			// bad data which will be handled outside of here
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return data;
	}	
	
	  /**
     * 粗略转化InputStream到String
     * @param is
     * @param codeType
     * @return
     * @throws UnsupportedEncodingException
     */
    private static String convertStreamToString(InputStream is, String codeType) throws UnsupportedEncodingException {
    	
    	// A 10240-character buffer. readLine drops line terminators, so each line gets "\n" and
    	// the final trim removes the trailing one along with any surrounding whitespace;
    	// "a\r\nb\r\n" becomes "a\nb".
    	BufferedReader reader = new BufferedReader(new InputStreamReader(is, codeType),10240);
		
    	StringBuilder sb = new StringBuilder();
    	
		String line = null;
		
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// A read error is only logged, so whatever text was read so far is returned; the
			// stream is closed in every case.
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return sb.toString().trim();
	}

    
    private final static String CONSTANTS_SYSTEM_METHOD = "method";
    private final static String CONSTANTS_SYSTEM_AGENT = "agent";
    private final static String CONSTANTS_SYSTEM_TIMESTAMP = "timestamp";
    private final static String CONSTANTS_SYSTEM_DATA = "data";
    private final static String CONSTANTS_SYSTEM_SIGN = "sign";
    
    private final static String agentParam = "A_unknown";
     	    
    /**
     * Joins the ids, each followed by '+', so {3, 7} gives "3+7+"; a null or empty array gives "".
     */
    public static String createStringFromIds(int list[]) {
		String result = "";
		if (list == null)
			return result;
		for (int current : list) {
			result += current + "+";
		}
		return result;
	}
    
	public static HttpClient createHttpClient() {
		DefaultHttpClient result;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			// 创建Http请求参数
			HttpParams params = new BasicHttpParams();
			// Both timeouts are 10000 ms: one for opening the connection and one for waiting on
			// data from the socket.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry registry = new SchemeRegistry();
			// Plain HTTP goes to port 80 and HTTPS to port 443 unless the URL names another port.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			// 创建一个线程安全的http连接池
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,registry);
			// 创建一个新的http客户端
			result = new DefaultHttpClient(ccm, params);
		}
		catch (Exception e) {
			// Any failure while building the pooled client falls back to a default client without
			// the timeouts and charset set above.
			result = new DefaultHttpClient();
		}
		return result;
	}
}
