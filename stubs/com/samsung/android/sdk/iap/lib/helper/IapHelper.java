// Stand-in for Samsung's in-app purchase helper (not served by the registries here): only what MRGSSamsungIAP calls.
// No store is here, so it owns no purchase until a test's own call adds one; consuming removes it.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class IapHelper {
    private static final Map<String, String> owned = new LinkedHashMap<>(); // purchase id -> item id
    private static IapHelper instance;

    public static IapHelper getInstance(Context context) {
        if (instance == null) instance = new IapHelper();
        return instance;
    }

    public static void addOwned(String purchaseId, String itemId) { owned.put(purchaseId, itemId); }

    public void setOperationMode(int mode) { Log.i("IapHelper", "operation mode " + mode); }

    /** Purchase id to item id of each purchase not consumed yet. */
    public Map<String, String> getOwnedList() { return new LinkedHashMap<>(owned); }

    public void consumePurchasedItems(String purchaseId) { owned.remove(purchaseId); }

    public void dispose() {
    }
}
