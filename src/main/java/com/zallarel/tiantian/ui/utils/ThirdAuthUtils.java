/*
 * Converts between a Bundle of string parameters and a URL query string. getQueryString appends
 * each Bundle entry to a base URL with its value UTF-8 encoded, and parseAuthorizeResult splits a
 * key=value&key=value string back into a Bundle with UTF-8 decoded values.
 */
package com.zallarel.tiantian.ui.utils;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ThirdAuthUtils {

    /**
     * 取QueryString的<br>
     * 将 Bundle 对象 所有参数信息转化为 string 字符串
     *
     * @param baseUrl 地址
     * @param params 请求参数
     * @return String
     */
    public static String getQueryString(String baseUrl, Bundle params) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        boolean first = true;
        for (String key : params.keySet()) {
            if (first) {
                first = false;
                // The first key is preceded by '?' and later ones by '&'; an empty Bundle returns
                // the base URL unchanged.
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(key).append('=');
            try {
                // Only the value is encoded; the key is appended as it is.
                sb.append(URLEncoder.encode(params.getString(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 解析形如 key1=value1&key2=value2 的字符串为 Bundle，
     * 没有值的参数会被忽略
     *
     * @return Bundle
     */
    public static Bundle parseAuthorizeResult(String url) {
        Bundle bundle = new Bundle();
        if (url == null) {
            return bundle;
        }
        final String[] array = url.split("&");
        for (String parameter : array) {
            // "a=b=c" splits into three parts and stores "b". "a=" and "a" give one part and are
            // skipped. A repeated key keeps its last value.
            final String[] v = parameter.split("=");
            try {
                if (v.length > 1) {
                    bundle.putString(v[0], URLDecoder.decode(v[1], "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

}
