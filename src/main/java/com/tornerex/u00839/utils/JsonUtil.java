/*
 * Turns a map into a URL-encoded query string and reads strings from JSON, using "" when a key is
 * missing.
 */
package com.tornerex.u00839.utils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class JsonUtil {
    public static String getHttpMethodGetParamsFromMap(HashMap<String, Object> map) {
        // With an empty map the result is just "?"; a length above 1 means a pair is already
        // written and needs a leading &.
        StringBuilder sb = new StringBuilder("?");
        try {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                if (sb.length() > 1) sb.append('&');
                // Keys and values are form-encoded, e.g. q="a b&c=d" becomes "q=a+b%26c%3Dd". A
                // null value is written as "null", and pairs follow HashMap order.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static String getJsonString(JSONObject json, String key) {
        // A missing key and a stored empty string both give "".
        return json.optString(key, "");
    }
}
