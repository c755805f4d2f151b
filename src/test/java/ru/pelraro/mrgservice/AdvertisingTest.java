/*
 * Checks how advertising answers are routed. A campaign answer reaches only the advert whose id
 * was in the request, and test mode uses the test campaign action. The second test feeds answers
 * straight to the module: an unknown id falls back to the advert at index 0, and a response that
 * is not a map is not passed on.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.advertising.MRGSAdvertImpl;

public class AdvertisingTest extends ServiceTestBase {
    final List<String> loaded = new ArrayList<>();

    MRGSAdvertImpl.MRGSAdvertDelegate delegate(String name) {
        // Records name, content and roller flag as one line, for example "second {campaign=spring}
        // true".
        return (content, isRoller) -> loaded.add(name + " " + content + " " + isRoller);
    }

    @Test
    public void campaignReachesTheAdvertThatAsked() throws Exception {
        server.setAnswer("iuas_check_campaign", "{\"response\": {\"campaign\": \"spring\"}, \"response_type\": \"roller\"}");
        start("google", new Bundle());
        MRGSAdvertImpl first = MRGSAdvertisingFactory.createMRGSAdvertising(false);
        MRGSAdvertImpl second = MRGSAdvertisingFactory.createMRGSAdvertising(false);
        first.setDelegate(delegate("first"));
        second.setDelegate(delegate("second"));
        // The module already holds an advert at index 0 after start, so the factory's adverts get
        // ids 1 and 2.
        assertSame(first, MRGSAdvertisingModule.getInstance().getAdvertising(1));
        assertSame(second, MRGSAdvertisingModule.getInstance().getAdvertising(2));

        second.loadContent();
        await(() -> !loaded.isEmpty());
        // The roller response_type gives isRoller true, and the first advert's delegate is never
        // called.
        assertEquals(List.of("second {campaign=spring} true"), loaded);

        MRGSAdvertisingFactory.createMRGSAdvertising(true).loadContent();
        // Only checks that the test action reached the server; no answer was set for it.
        await(() -> server.actions.contains("iuas_test_campaign"));
    }

    @Test
    public void unknownIdGoesToTheFirstAdvertAndOnlyMapsAreHandedOn() {
        start("google", new Bundle());
        MRGSAdvertisingModule module = MRGSAdvertisingModule.getInstance();
        module.getAdvertising(0).setDelegate(delegate("first"));
        MRGSAdvertisingFactory.createMRGSAdvertising(false).setDelegate(delegate("second"));
        MRGSMap sendingParams = new MRGSMap();
        MRGSMap request = new MRGSMap();
        request.put("SENDING_PARAMS", sendingParams);

        sendingParams.put("advertisingid", 2);
        // Id 2 is past the module's adverts 0 and 1, so this answer goes to the index 0 advert,
        // and banner gives false.
        module.uploadFinished("{\"response\": {\"campaign\": \"spring\"}, \"response_type\": \"banner\"}", request);
        sendingParams.put("advertisingid", 1);
        // A bare string response is not a map, so it is not delivered and only one line is
        // recorded.
        module.uploadFinished("{\"response\": \"spring\"}", request);
        assertEquals(List.of("first {campaign=spring} false"), loaded);
    }
}
