/*
 * Fetches a URL and decodes its bytes as a Bitmap, giving null when the fetch fails or the bytes
 * are no image.
 */
package com.minemex.twinscamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class downloadImage {

    /**
     * Returns null when the image can't be had.
     */
    public Bitmap downloadingImage(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream itself returns null for bytes that are not an image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
