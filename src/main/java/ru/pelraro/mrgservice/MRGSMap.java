package ru.pelraro.mrgservice;

import java.util.HashMap;
import java.util.Map;

/**
 * The map that requests and server answers travel in.
 */
public class MRGSMap extends HashMap<Object, Object> {
    public Object valueForKey(Object key) {
        return get(key);
    }

    /**
     * Walks nested maps along the keys; null where a step is missing.
     */
    public Object getFromPath(Object... keys) {
        Object value = this;
        for (Object key : keys) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }
}
