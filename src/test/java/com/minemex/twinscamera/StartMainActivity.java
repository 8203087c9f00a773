/*
 * Runs MainActivity against a new AdServers, printing each screen's visible view tree and saving a
 * PNG of it. The steps rely on their order: the first start fetches ads and reports the launch,
 * the tap reports a click, the second start reads the cache, and the optional photo goes through
 * the camera button's output file to NextActivity. waitFor, shared with the other tests, drives
 * the main looper while background work finishes.
 */
package com.minemex.twinscamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import servers.AdServers;

/**
 * The start (surefire runs no class of this name): MainActivity under Robolectric, with the servers' stand-in
 * serving it. It prints each screen and writes it to target/*.png: the first start, a tap on the first ad,
 * a second start (from the cache), and with -Dphoto=FILE that photo handed back as the camera's result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActivity {

    @Test
    public void start() throws Exception {
        AdServers servers = new AdServers(0);
        servers.useAsProxy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the panel and the launch report must be in before the first screen is taken.
        waitFor(() -> main.findViewById(R.id.linear).getVisibility() == View.VISIBLE && !servers.launches.isEmpty());
        show(main, "main-screen");

        main.findViewById(R.id.iv1).performClick();
        waitFor(() -> !servers.clicks.isEmpty());
        // getNextStartedActivity takes the intent the tap opened off the shadow's queue.
        System.out.println("tap on the first ad opened " + shadowOf(main).getNextStartedActivity().getData());
        System.out.println("stand-in: clicks " + servers.clicks + ", launch reports " + servers.launches);

        // The request count taken before the second start shows how many requests, if any, that
        // start makes.
        int requests = servers.received.size();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(again, "second-start");
        System.out.println("requests to the stand-in during the second start: " + (servers.received.size() - requests));

        String photo = System.getProperty("photo", "");
        if (!photo.isEmpty()) {
            again.findViewById(R.id.camera).performClick();
            Intent capture = shadowOf(again).getNextStartedActivityForResult().intent;
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The photo is copied to the exact file the capture intent named, as a camera would
            // write it. The OK result is then delivered with no data.
            Files.copy(Paths.get(photo), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
            // The NextActivity is built from the intent the result started, so it gets the same
            // image_uri extra.
            show(Robolectric.buildActivity(NextActivity.class, shadowOf(again).getNextStartedActivity()).setup().get(), "twins");
        }
        servers.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 100 ms. The condition is checked before each sleep, so a condition
        // already true returns at once, and running out of rounds returns without an error.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Idling runs what background work posted to the main thread, which is where the views
            // change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.findViewById(android.R.id.content), "");
        View screen = activity.getWindow().getDecorView();
        // Drawing the decor view captures the whole window. It must already have a non-zero size,
        // since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/" + name + ".png");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Views without an id carry View.NO_ID, which is -1, so only real ids are named, and the
        // content frame is left unnamed.
        if (view.getId() > 0 && view.getId() != android.R.id.content) {
            line += " " + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            line += ((ImageView) view).getDrawable() == null ? " (no image)" : " (image)";
        }
        System.out.println(line);
        // Children print depth first, two spaces deeper per level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
