/*
 * Drives MainActivity under Robolectric against the AdServers that ServedTest sets up for each
 * test. It checks the ad panel after a first fetch and from the database cache, how fewer than six
 * ads fill the slots, what an unreachable server leaves, where taps lead and what they report, and
 * that only the first start reports a launch. The requests, clicks and launches the servers record
 * are what tell network work apart from cache reads.
 */
package com.minemex.twinscamera;

import static com.minemex.twinscamera.StartMainActivity.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minemex.twinscamera.database.AppsAdTable;
import com.minemex.twinscamera.database.SaveConfigId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServedTest {

    @Test
    public void startShowsCameraAndGalleryButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.camera, R.id.gallery}) {
            ImageView button = main.findViewById(id);
            assertTrue(button.isShown());
            assertNotNull(button.getDrawable());
        }
    }

    @Test
    public void firstStartFetchesSixAdsWithoutItsOwnAndCachesThem() throws Exception {
        // The app's own entry is not among these: its icon, twins.png, must never be requested,
        // while the last slot's icon must be.
        String[] expected = {"Sketch Pad", "Photo Frames", "Face Swap", "Mirror Pics", "Blur Maker", "Collage"};
        assertEquals(Arrays.asList(expected), Arrays.asList(names(startAndFetch())));
        assertEquals(6, new AppsAdTable().Count(app));
        assertEquals("1", new SaveConfigId().getConfigId(app));
        assertTrue(servers.received.contains("GET /ads/collage.png"));
        assertFalse(servers.received.contains("GET /ads/twins.png"));

        // Going offline before the second start proves the panel comes from the database, since
        // the request count must not move.
        disconnect();
        int requests = servers.received.size();
        MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, cached.findViewById(R.id.linear).getVisibility());
        assertEquals(Arrays.asList(expected), Arrays.asList(names(cached)));
        assertEquals(requests, servers.received.size());
    }

    @Test
    public void fewerThanSixOtherAppsFillTheFirstSlotsAndHideTheRestAfterTheFetchAndFromTheCache() throws Exception {
        JSONObject catalogue = new JSONObject(Files.readString(servers.catalogue));
        JSONArray apps = catalogue.getJSONArray("data");
        // Keeping only the first three served entries leaves two ads, as the count of 2 checks,
        // because one of the three is skipped just as in the full fetch.
        while (apps.length() > 3) {
            apps.remove(3);
        }
        Path few = Files.createTempFile("catalogue", ".json");
        Files.writeString(few, catalogue.toString());
        // Pointing the servers at the trimmed copy before the start makes the fetch serve it.
        servers.catalogue = few;

        MainActivity fetched = startAndFetch();
        MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (MainActivity main : new MainActivity[] {fetched, cached}) {
            assertEquals("Photo Frames", ((TextView) main.findViewById(R.id.tv2)).getText().toString());
            // The third slot is hidden both after the fetch and from the cache, rather than shown
            // blank.
            assertFalse(main.findViewById(R.id.iv3).isShown());
        }
        assertEquals(2, new AppsAdTable().Count(app));
        Files.delete(few);
    }

    @Test
    public void unreachableServerLeavesThePanelHidden() throws Exception {
        // Stopping the servers before the start makes every request of the fetch fail.
        servers.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this empty task completes only
        // after any work the start queued there. The wait is capped at ten seconds.
        FutureTask<Void> fetched = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched);
        fetched.get(10, TimeUnit.SECONDS);
        // Idling the main looper then runs whatever that work posted back, so the visibility read
        // next is the final one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.linear).getVisibility());
        assertEquals(0, new AppsAdTable().Count(app));
    }

    @Test
    public void tapsOpenTheAdAndReportItsSlno() throws Exception {
        MainActivity fetched = startAndFetch();
        fetched.findViewById(R.id.iv1).performClick();
        // A tap on the first slot's icon opens that ad's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sketchpad",
                shadowOf(fetched).getNextStartedActivity().getDataString());

        MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the cached screen, the fourth slot's name text is tappable too and opens a VIEW
        // intent for its ad.
        cached.findViewById(R.id.tv4).performClick();
        Intent view = shadowOf(cached).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.mirrorpics", view.getDataString());
        // Click reports arrive in the background, so the wait runs until both are in. Each ad's
        // slno must then be counted once.
        waitFor(() -> servers.clicks.size() == 2);
        assertEquals(Map.of("11", 1, "15", 1), servers.clicks);
    }

    @Test
    public void tapWithoutConnectionOnlyAsksForInternet() throws Exception {
        MainActivity main = startAndFetch();
        disconnect();
        main.findViewById(R.id.tv2).performClick();
        // Offline, a tap must only show this toast, opening nothing.
        assertEquals("Please Enable Internet to Install the App", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The pause gives any background click report time to arrive before checking that none
        // did.
        Thread.sleep(300);
        assertTrue(servers.clicks.isEmpty());
    }

    @Test
    public void onlyTheFirstStartReportsItselfAndStartsTimeService() throws Exception {
        startAndFetch();
        // The launch report arrives in the background, so wait for the first one.
        waitFor(() -> !servers.launches.isEmpty());
        Map<String, String> report = servers.launches.get(0);
        assertEquals("com.minemex.twinscamera", report.get("package"));
        assertEquals("1.0", report.get("version"));
        // Reading the started service also removes it from the shadow's queue, so the check at the
        // end sees only later starts.
        assertEquals(TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // After a second start and a pause, there must be no new launch report and no service
        // start.
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        assertEquals(1, servers.launches.size());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
