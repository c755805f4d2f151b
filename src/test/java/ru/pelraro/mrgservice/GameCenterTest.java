/*
 * Shows that the game center data provider asks the server afresh on every activity start. The
 * games list from the response reaches its delegate, and a closed server is reported as a loading
 * error.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mrgservice.gc.MRGSGameCenter;
import ru.pelraro.mrgservice.gc.MRGSGameCenterDataProvider;

public class GameCenterTest extends ServiceTestBase {
    @Test
    public void dataIsLoadedAtEachStartAndFailureReported() throws Exception {
        server.setAnswer("iuas_get_gamecenter", "{\"response\": {\"games\": [\"a\", \"b\"]}}");
        MRGService service = start("google", new Bundle());
        List<Object> events = new ArrayList<>();
        MRGSGameCenter.getInstance().getDataProvider().setDelegate(new MRGSGameCenterDataProvider.MRGSGameCenterDataDelegate() {
            public void onDataLoaded(MRGSMap data) { events.add(data.get("games")); }

            public void onDataLoadingError() { events.add("error"); }
        });

        service.onStart(activity);
        await(() -> events.size() == 1);
        // The JSON array arrives as a List.
        assertEquals(List.of("a", "b"), events.get(0));
        // A second start without a stop still sends a new request, so the server sees the action
        // twice.
        service.onStart(activity);
        await(() -> events.size() == 2);
        assertEquals(2, Collections.frequency(server.actions, "iuas_get_gamecenter"));

        // Closing the server makes the next request fail, and the delegate records "error".
        server.close();
        service.onStart(activity);
        await(() -> events.size() == 3);
        assertEquals("error", events.get(2));
    }
}
