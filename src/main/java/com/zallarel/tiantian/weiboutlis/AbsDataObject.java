/*
 * Gives a base IParseable that turns a JSON string into a JSONObject and hands it to
 * parse(JSONObject). That method returns null unless a subclass overrides it.
 */
package com.zallarel.tiantian.weiboutlis;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic implementation of IParseable. Parses a JSON string and delegates to
 * {@link #parse(JSONObject)}.
 */
public class AbsDataObject implements IParseable {
    /**
     * Returns null for a null or empty string, and also for text that is not valid JSON, after
     * printing the JSONException's stack trace.
     */
    public Object parse(String jsonString) {
        JSONObject json = null;
        Object obj = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                json = new JSONObject(jsonString);
                obj = parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    public Object parse(JSONObject json) {
        return null;
    }
}
