/*
 * Holds the base server address and the tag-share endpoint path as shared constants.
 */
package com.zallarel.tiantian.network;

public class NetworkParameters {
    public static final String URL = "http://api.example/";
    public  static final String GETLABELINTERFACE = "shares/tag_share";
}
