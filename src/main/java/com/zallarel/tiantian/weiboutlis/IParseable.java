package com.zallarel.tiantian.weiboutlis;

import org.json.JSONObject;

/**
 * Two entry points: raw JSON text, or a JSON object that has already been parsed.
 */
public interface IParseable {
    /**
     * 反序列化方法
     * Deserialization method
     * 
     * @param jsonString
     *            object JSON String.
     * @return parsed object
     */
    public abstract Object parse(String jsonString);

    /**
     * 反序列化方法
     * Deserialization method
     * 
     * @param json
     *            JSON object to parse
     * @return parsed object
     */
    public abstract Object parse(JSONObject json);
}
