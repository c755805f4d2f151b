/*
 * Checks that the support module copies its MyComSupport options, and that its init returns false
 * when sdkParams lack them.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

public class SupportTest extends ServiceTestBase {
    @Test
    public void supportTakesItsOptionsAndFailsWithout() {
        Bundle support = new Bundle();
        support.putString("projectId", "7");
        support.putString("secret", "abc");
        Bundle sdkParams = new Bundle();
        sdkParams.putBundle("MyComSupport", support);
        MRGService service = start("google", sdkParams);
        assertEquals("7", MRGSSupportModule.getMyComSupport().getParam("projectId"));
        assertEquals("abc", MRGSSupportModule.getMyComSupport().getParam("secret"));

        MRGSSupportModule module = new MRGSSupportModule();
        // A second module, initialised by hand with the same sdkParams, also succeeds.
        assertTrue(module.init(service, new Bundle(), sdkParams));
        sdkParams.remove("MyComSupport");
        sdkParams.putBundle("SamsungBilling", new Bundle());
        // With only SamsungBilling present, init fails, yet the support SDK from the earlier init
        // is still held.
        assertFalse(module.init(service, new Bundle(), sdkParams));
        assertNotNull(MRGSSupportModule.getMyComSupport());
    }
}
