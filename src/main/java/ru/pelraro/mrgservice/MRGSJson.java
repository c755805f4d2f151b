/*
 * Turns JSON text into MRGSMap trees: mapWithString parses an object, then toMap and toValue
 * recurse through it. Nested objects become MRGSMap, arrays become lists, and other values stay as
 * org.json returns them.
 */
package ru.pelraro.mrgservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MRGSJson {
    /**
     * A JSON object's text as a map, nested objects as maps and arrays as lists; null for anything else.
     */
    static MRGSMap mapWithString(String jsonString) {
        try {
            return toMap(new JSONObject(jsonString));
        } catch (JSONException e) {
            // Text that is not a JSON object, such as a bare array or string, gives null.
            MRGSLog.error("MRGSJson mapWithString error " + e.getMessage());
            return null;
        }
    }

    private static MRGSMap toMap(JSONObject object) throws JSONException {
        MRGSMap map = new MRGSMap();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        // Strings, numbers, booleans and JSONObject.NULL pass through unchanged.
        if (!(value instanceof JSONArray)) return value;
        JSONArray array = (JSONArray) value;
        List<Object> list = new ArrayList<>();
        // For example ["a", "b"] becomes a List of "a" and "b"; an array of objects becomes a list
        // of maps.
        for (int i = 0; i < array.length(); i++) list.add(toValue(array.get(i)));
        return list;
    }
}
