/*
 * Sends HTTP GET and POST requests through a single, lazily built Apache HttpClient (Android port)
 * and returns the response body as text. getInstance and getHttpClient each create their object on
 * the first call and hand back the same one afterwards; the client pools connections for http on
 * port 80 and https on 443 with ten-second connect and read timeouts. For POST, getEntity turns
 * the parameter map into a body, making keys prefixed _f_ into file parts of a multipart body and
 * form-encoding everything else; GET puts the parameters into the query string. Both request
 * methods return UTF-8 text only for status 200, throw RuntimeException for any other status, and
 * abort the request in finally.
 */
package com.zallarel.tiantian.net;

import android.text.TextUtils;
import android.util.Log;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URLEncodedUtils;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.tsccm.ThreadSafeClientConnManager;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.params.HttpProtocolParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TTHttpClient {

  /**
   * Used for the request content charset, for decoding response bodies and for encoding form
   * fields and query strings.
   */
  private static final String CHARSET         = "UTF-8";
  private static final String TAG = "MoboHttpClient";
  private static TTHttpClient moboHttpClient;

  private HttpClient httpClient;
  StringBuilder sb = new StringBuilder();
  
  // 取得实例
  public static TTHttpClient getInstance() {
    // Created on the first call and reused after that.
    if (moboHttpClient == null) {
      moboHttpClient = new TTHttpClient();
    }
    return moboHttpClient;
  }

  // 取得HTTP客户端
  public HttpClient getHttpClient() {

    // All settings below apply only when the client is first built; later calls return the same
    // client unchanged.
    if (httpClient == null) {

      HttpParams params = new BasicHttpParams();

      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setContentCharset(params, CHARSET);
      // Requests with a body send Expect: 100-continue and wait for the server's go-ahead before
      // sending the body.
      HttpProtocolParams.setUseExpectContinue(params, true);
      HttpProtocolParams
          .setUserAgent(
              params,
              "Mozilla/5.0 (Linux; U; Android 2.3.5; zh-cn; GT-I9100 Build/GRJ22) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

      HttpConnectionParams.setTcpNoDelay(params, true);

      // Both limits are in milliseconds: ten seconds to connect and ten seconds of silence while
      // reading.
      HttpConnectionParams.setConnectionTimeout(params, 10000);
      HttpConnectionParams.setSoTimeout(params, 10000);

      SchemeRegistry schReg = new SchemeRegistry();
      schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

      // A thread-safe pooled manager, so several threads can share the one client.
      ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

      httpClient = new DefaultHttpClient(conMgr, params);
    }

    return httpClient;
  }

  public String executePostHttp(String url) throws ClientProtocolException, IOException {
    // With no parameters, the POST goes out with no body.
    return executePostHttp(url, null);
  }

  // 执行 POST 方式请求
  public String executePostHttp(String url, Map<String, String> params) throws ClientProtocolException,
     IOException {
    Log.d(TAG, "POST:" + url);
    HttpPost request = null;
    try {
      request = new HttpPost(url);
      request.setHeader("Content-Type", "application/x-www-form-urlencoded");
      // A null or empty map skips getEntity entirely, so getEntity only ever receives a non-empty
      // map.
      if (params != null && params.size() != 0) {
        HttpEntity entity = getEntity(params);
        request.setEntity(entity);

      }

      Log.d("data", "url:" + url + "<<>>" + params);
      HttpClient client = getHttpClient();
      HttpResponse response = client.execute(request);
      Log.d("data", response.getStatusLine().getStatusCode() + "");
      // Only exactly 200 counts as success; any other code, including other 2xx codes, falls to
      // the RuntimeException.
      if (response.getStatusLine().getStatusCode() == 200) {
        HttpEntity entity = response.getEntity();
        // A 200 response with no entity yields null rather than an empty string.
        String ret = entity == null ? null : EntityUtils.toString(entity, CHARSET);
        Log.d("data", "got:" + ret);
        return ret;
      } else {
        throw new RuntimeException("unknow server failure!");
      }

    } finally {
      // Runs on every path, including the thrown non-200 case where the body is never read, so the
      // request is always ended.
      if (request != null) {
        request.abort();
      }
    }
  }

  // 执行 GET 方式请求
  public String executeGetHttp(String url) throws ClientProtocolException, IOException {
    return executeGetHttp(url, null);
  }

  public String executeGetHttp(String url, Map<String, String> params) throws ClientProtocolException,
     IOException {
    Log.d(TAG, "GET:" + url);
    HttpGet httpGet = null;
    // Stays null unless the map has entries, which keeps the query string off the URL.
    String paramsAfter = null;
    List<NameValuePair> formparams = new ArrayList<NameValuePair>();

    try {
      
      // Each call builds its URL in its own local builder, so concurrent calls do not share it.
      StringBuilder sb = new StringBuilder();
      sb.append(url);

      if (params != null && !params.isEmpty()) {

        Set<Entry<String, String>> entrys = params.entrySet();
        for (Entry<String, String> entry : entrys) {
          formparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        // Form-encodes the pairs, e.g. {"q":"a b"} gives "q=a+b"; pair order follows the map's
        // iteration order.
        paramsAfter = URLEncodedUtils.format(formparams, CHARSET);
      }

      // Appends "?query" only when there is encoded text, so with no parameters the URL is used
      // exactly as given.
      if (!TextUtils.isEmpty(paramsAfter)) {
        sb.append("?").append(paramsAfter);
      }
      
      httpGet = new HttpGet(sb.toString());
      HttpClient client = getHttpClient();
      HttpResponse response = client.execute(httpGet);

      if (response.getStatusLine().getStatusCode() == 200) {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
          return null;
        }
        return EntityUtils.toString(entity, CHARSET);
      } else {
        // Raised for any status other than 200; actual connect or read timeouts come out of
        // execute as IOException instead.
        throw new RuntimeException("connect time out");
      }

    } finally {
      if (httpGet != null) {
        httpGet.abort();
      }
      
      if (formparams != null) {
        formparams.clear();
      }
    }
  }

  // 将参数转为 NameValuePair 数组
  List<NameValuePair> getParamsList(Map<String, String> params) {
    // Returns null rather than an empty list for a null or empty map.
    if (params == null || params.isEmpty()) {
      return null;
    }
    List<NameValuePair> lparams = new ArrayList<NameValuePair>();
    Set<Entry<String, String>> entrys = params.entrySet();
    for (Entry<String, String> entry : entrys) {
      lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
    }

    return lparams;

  }

  // 取得请求参数实体：含 "_f_" 开头的文件参数时为 multipart，否则为 UrlEncodedFormEntity
  HttpEntity getEntity(Map<String, String> params) {
    // Alters the caller's map by removing the _f_ keys from it. For example,
    // {"uid":"7","_f_avatar":"/sdcard/a.jpg"} gives a multipart body with uid as a text part and
    // _f_avatar as a file part read from that path, and leaves only uid in the map.
    Map<String, String> files = new HashMap<String, String>();

    Log.d(TAG, "p size b:" + params.size());
    Log.d(TAG, "f size b:" + files.size());

    Iterator<Entry<String, String>> it = params.entrySet().iterator();
    while (it.hasNext()) {
      Entry<String, String> entry = it.next();
      String key = entry.getKey();
      Log.d(TAG, "key:" + key);
      if (key.startsWith("_f_")) {
        Log.d(TAG, "find file:" + key);
        files.put(key, entry.getValue());
      }
    }
    // Removal is done in a second pass over the collected keys because calling params.remove while
    // iterating params.entrySet would throw ConcurrentModificationException.
    Iterator<Entry<String, String>> rit = files.entrySet().iterator();
    while (rit.hasNext()) {
      Entry<String, String> entry = rit.next();
      String key = entry.getKey();
      params.remove(key);
      Log.d(TAG, "params remove:" + key);
    }

    Log.d(TAG, "p size:" + params.size());
    Log.d(TAG, "f size:" + files.size());

    HttpEntity entity = null;
    if (!files.isEmpty()) {
      Log.d(TAG, "have files");
      MoboMultipartEntity multipartEntity = new MoboMultipartEntity();

      Iterator<Entry<String, String>> pIter = params.entrySet().iterator();
      while (pIter.hasNext()) {
        Entry<String, String> pEntry = pIter.next();
        multipartEntity.addPart(pEntry.getKey(), pEntry.getValue());
      }

      Iterator<Entry<String, String>> iter = files.entrySet().iterator();
      while (iter.hasNext()) {
        Entry<String, String> entry = iter.next();
        Log.d(TAG, "add file:" + entry.getValue());
        // The part name keeps its _f_ prefix, and the value is read as a file path.
        multipartEntity.addPart(entry.getKey(), new File(entry.getValue()));
      }

      entity = multipartEntity;
    } else {
      try {
        // If the encoding is rejected, the exception is only printed and null is returned, so the
        // POST goes out with no body.
        entity = new UrlEncodedFormEntity(this.getParamsList(params), CHARSET);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }

    return entity;
  }
}
