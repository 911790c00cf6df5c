package com.welretia.game.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * True for null or for an object whose toString() is "".
     */
    public static boolean isEmpty(Object obj) {
        // Whitespace counts as not empty, so " " gives false.
        return obj == null || obj.toString().length() == 0;
    }

    /**
     * Top-level keys of a JSON object. Values stay org.json values, so 200 prints as "200" and a
     * nested object prints as JSON that can be parsed again.
     */
    public static Map<String, Object> jsonToMap(String json) throws JSONException {
        // Throws JSONException for text that isn't a JSON object, including a JSON array.
        JSONObject jsonObject = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null is stored as JSONObject.NULL, not Java null. It prints "null", so
            // isEmpty on it is false.
            map.put(key, jsonObject.get(key));
        }
        return map;
    }

    /**
     * Turns \\uXXXX escapes into their characters, for readable logs; null gives null.
     */
    public static String decode(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement stops a decoded '$' or '\' from being read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
