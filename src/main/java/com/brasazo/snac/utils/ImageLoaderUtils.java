package com.brasazo.snac.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts an image into an ImageView. The app only passes drawable resource ids, as decimal
 * strings, which are set straight from the app's resources.
 */
public class ImageLoaderUtils {

    /**
     * Both callers pass true; resource images need no loading thread nor cache, so neither
     * argument is kept.
     */
    public ImageLoaderUtils(Context context, boolean isCache) {
    }

    /**
     * Shows the drawable whose id the uri holds; any other uri leaves the view unchanged.
     */
    public void displayImage(String uri, ImageView imageView) {
        try {
            imageView.setImageResource(Integer.parseInt(uri.trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
