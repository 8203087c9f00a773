/*
 * On creation, reads the image named by the "image_uri" extra through the content resolver, which
 * handles both file and content URIs. It builds a new bitmap from it and puts that in the twins
 * view. An undecodable image leaves the view empty, and a failure to open the stream is only
 * printed.
 */
package com.minemex.twinscamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo of "image_uri" as twins: its left half kept, and drawn mirrored onto the right half.
 */
public class NextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next);
        Uri uri = Uri.parse(getIntent().getStringExtra("image_uri"));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            // decodeStream returns null for bytes that are not an image, so nothing is shown then.
            if (photo != null) {
                ((ImageView) findViewById(R.id.twins)).setImageBitmap(twins(photo));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap twins(Bitmap photo) {
        int width = photo.getWidth(), height = photo.getHeight();
        Bitmap twins = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(twins);
        // Rounding up makes the left half include the middle column when the width is odd: width 5
        // gives right edge 3, covering columns 0 to 2.
        Rect left = new Rect(0, 0, (width + 1) / 2, height);
        canvas.drawBitmap(photo, left, left, null);
        // Flipping about x = width/2 sends column x to column width-1-x.
        canvas.scale(-1, 1, width / 2f, 0);
        // The same left half lands mirrored on the right: with width 4, columns 0 and 1 go to 3
        // and 2. With an odd width, the middle column is drawn over itself.
        canvas.drawBitmap(photo, left, left, null);
        return twins;
    }
}
