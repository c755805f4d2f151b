/*
 * The app's side of the services, run against a local ServicesServer. It sets the server's
 * answers, starts MRGService with the server URL and Google billing, and passes an activity start.
 * Delegates for the game center and one advert collect the two answers, which arrive when the wait
 * loop pumps the main looper. Then the activity stops and the answers are printed.
 */
package ru.pelraro.mrgservice.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSAdvertisingFactory;
import ru.pelraro.mrgservice.MRGSBilling;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.advertising.MRGSAdvertImpl;
import ru.pelraro.mrgservice.gc.MRGSGameCenter;
import ru.pelraro.mrgservice.gc.MRGSGameCenterDataProvider;
import ru.pelraro.mrgservice.server.ServicesServer;

// The app's part: start the services, pass them an activity, load an advert, print what comes back.
// Run: mvn -B test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        try (ServicesServer server = new ServicesServer()) {
            // Answers are set before start, since the activity start already asks for game center
            // data.
            server.setAnswer("iuas_get_gamecenter", "{\"response\": {\"games\": [\"chess\", \"go\"]}}");
            server.setAnswer("iuas_check_campaign", "{\"response\": {\"campaign\": \"spring\"}, \"response_type\": \"roller\"}");
            Bundle addParams = new Bundle();
            addParams.putString("serverUrl", server.getUrl());
            addParams.putString("billing", "google");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // With empty sdkParams, no outside SDK gets any options.
            MRGService service = MRGService.service(activity, addParams, new Bundle());
            System.out.println("billing: " + MRGSBilling.instance().getBillingName());

            List<String> answers = new ArrayList<>();
            // The delegate is set before onStart, so the data requested at start is not missed.
            MRGSGameCenter.getInstance().getDataProvider().setDelegate(new MRGSGameCenterDataProvider.MRGSGameCenterDataDelegate() {
                public void onDataLoaded(MRGSMap data) { answers.add("game center: " + data); }

                public void onDataLoadingError() { answers.add("game center: error"); }
            });
            service.onStart(activity);
            // Created after start, because the factory returns null before the advertising module
            // exists.
            MRGSAdvertImpl advert = MRGSAdvertisingFactory.createMRGSAdvertising(false);
            advert.setDelegate((content, isRoller) -> answers.add("advert: " + content + " roller " + isRoller));
            // loadContent goes through MRGService.instance(), which service() set above.
            advert.loadContent();
            // Waits about ten seconds at most for both answers; their order depends on which
            // request finishes first.
            for (int i = 0; i < 1000 && answers.size() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The last stop passes the app-level stop to every module.
            service.onStop(activity);
            // Prints lines such as "advert: {campaign=spring} roller true".
            answers.forEach(System.out::println);
        }
    }
}
