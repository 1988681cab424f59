/*
 * Maps a JSON object to a GroupTag, or returns null for null input; tag is left unset.
 */
package com.zallarel.tiantian.weiboutlis;

import org.json.JSONObject;

public class GroupTag {
    public String tag;
    public static GroupTag parse(JSONObject json) { 
         if(json == null){
             return null;
         }else{
             return new GroupTag();
         }
    } 
}
