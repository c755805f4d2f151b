/*
 * Shared setup for the service tests. Each test gets a fresh local ServicesServer and a
 * Robolectric activity. start() builds MRGService with that server's URL and a billing name.
 * await() pumps the main looper until a condition holds, because answers are delivered through it.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import ru.pelraro.mrgservice.server.ServicesServer;

// starts the service as the app does, against the server stand-in
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {
    ServicesServer server;
    Activity activity;

    @Before
    public void startServer() throws IOException {
        server = new ServicesServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.close();
    }

    MRGService start(String billing, Bundle sdkParams) {
        Bundle addParams = new Bundle();
        addParams.putString("serverUrl", server.getUrl());
        // The tests pass google or samsung here to choose the store billing.
        addParams.putString("billing", billing);
        return MRGService.service(activity, addParams, sdkParams);
    }

    /** Runs the main looper until the answers have arrived. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, before the assertion below fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs the callbacks that the request threads posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
