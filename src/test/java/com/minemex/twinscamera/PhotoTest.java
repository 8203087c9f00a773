/*
 * Checks the photo paths with no active network. It covers the camera button's capture intent and
 * where its file goes, a capture result that still reaches NextActivity after the activity is
 * recreated, and a gallery pick with cancel and OK results. It also traces NextActivity's
 * mirroring on a four-pixel photo, read once from a file URI and once from a content URI.
 */
package com.minemex.twinscamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends ServedTest {

    @Before
    public void offline() {
        // Every test in this class starts with no active network.
        disconnect();
    }

    /**
     * Reading the next started activity removes it from the shadow's queue. The check needs
     * NextActivity to be the target, with the exact URI string as its extra.
     */
    static void assertOpensNextActivityWith(Activity main, String uri) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uri, next.getStringExtra("image_uri"));
    }

    @Test
    public void cameraCapturesIntoTwinsCameraAndItsResultSurvivesARestore() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.camera).performClick();
        IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture must write to a file URI whose name is IMG_, eight digits, an underscore,
        // six digits and .jpg.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        assertEquals("file", output.getScheme());
        // The Twins Camera folder must already exist when the intent is sent, so the camera app
        // can write into it.
        assertTrue(file.getParentFile().isDirectory());
        assertEquals("Twins Camera", file.getParentFile().getName());
        assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));

        // The result reaches a recreated activity with no data. It can open the right file only if
        // the output URI was kept across the restore.
        MainActivity restored = controller.recreate().get();
        shadowOf(restored).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertOpensNextActivityWith(restored, output.toString());
    }

    @Test
    public void galleryPickOpensNextActivityAndACancelOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick must start nothing.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        String picked = "content://media/external/images/media/7";
        // An OK pick hands the chosen content URI on unchanged.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        assertOpensNextActivityWith(main, picked);
    }

    /**
     * Native graphics mode makes bitmap pixels and canvas drawing real, so exact colours can be
     * compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nextActivityMirrorsTheLeftHalfOntoTheRight() throws Exception {
        Bitmap photo = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        // With width 4 the left half is red and green, so the twins row must read red, green,
        // green, red. The blue pixels must vanish.
        photo.setPixels(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.BLUE}, 0, 4, 0, 0, 4, 1);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours decode back exactly.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri content = Uri.parse("content://media/external/images/media/1");
        // The shadow resolver hands this one stream to the content URI, and a stream can be read
        // only once. That is why the content case appears once in the loop.
        shadowOf(app.getContentResolver()).registerInputStream(content, new FileInputStream(file));

        // Both URIs go through the same openInputStream call in NextActivity, which reads file
        // URIs as well as content URIs.
        for (Uri uri : new Uri[] {Uri.fromFile(file), content}) {
            NextActivity next = Robolectric.buildActivity(NextActivity.class,
                    new Intent().putExtra("image_uri", uri.toString())).setup().get();
            Bitmap twins = ((BitmapDrawable) ((ImageView) next.findViewById(R.id.twins)).getDrawable()).getBitmap();
            int[] row = new int[4];
            twins.getPixels(row, 0, 4, 0, 0, 4, 1);
            assertArrayEquals(new int[] {Color.RED, Color.GREEN, Color.GREEN, Color.RED}, row);
        }
    }
}
