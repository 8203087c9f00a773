/*
 * Base for tests that run the app against a new AdServers, routed to as a proxy before each test
 * and stopped after it. Its helpers cut the network, start MainActivity and wait for its ad panel,
 * and read the six shown names.
 */
package com.minemex.twinscamera;

import static com.minemex.twinscamera.StartMainActivity.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import servers.AdServers;

/**
 * The app under Robolectric with the servers' stand-in serving it, as the start runs it.
 */
public abstract class ServedTest {

    /**
     * A new instance is made before each test, so a test may swap its catalogue or stop it freely.
     */
    AdServers servers;
    Application app;

    @Before
    public void serve() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = new AdServers(0);
        servers.useAsProxy();
    }

    @After
    public void stop() {
        servers.stop();
    }

    void disconnect() {
        // A null active network makes ConnectionDetector report offline for every later check in
        // the test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static MainActivity startAndFetch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor returns silently when time runs out, so a fetch that never shows the panel fails
        // at a later assertion instead.
        waitFor(() -> main.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The six names shown, each slot's icon checked as set. */
    static String[] names(MainActivity main) {
        int[] icons = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6};
        int[] names = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6};
        String[] shown = new String[6];
        for (int i = 0; i < 6; i++) {
            shown[i] = ((TextView) main.findViewById(names[i])).getText().toString();
            // Every slot must have an icon, so this suits only screens showing six ads.
            assertNotNull(((ImageView) main.findViewById(icons[i])).getDrawable());
        }
        return shown;
    }
}
