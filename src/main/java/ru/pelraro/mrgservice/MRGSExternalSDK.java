package ru.pelraro.mrgservice;

import java.util.HashMap;
import java.util.Map;

// the string params that the app gives an outside SDK under its name in sdkParams
abstract class MRGSExternalSDK {
    private final Map<String, String> params = new HashMap<>();

    abstract String getSdkName();

    void setParam(String key, String value) { params.put(key, value); }

    String getParam(String key) { return params.get(key); }
}
