/*
 * Stand-in for Shutterbug's FetchableImageView (com.applidium.shutterbug): no Maven registry serves the
 * library. Written from the app's calls only: setImage(url) clears the view, downloads the image on a
 * background thread with HttpURLConnection, decodes it and shows it as a BitmapDrawable on the main
 * thread. If the download fails the view stays empty; a later setImage supersedes an earlier one.
 */
package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FetchableImageView extends ImageView {

    private static final String TAG = "FetchableImageView";

    // number of the latest setImage call; only its result is shown (read and written on the main thread)
    private int mLoadNumber;

    public FetchableImageView(Context context) {
        super(context);
    }

    public FetchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(final String url) {
        final int loadNumber = ++mLoadNumber;
        setImageDrawable(null);
        if (url == null || url.length() == 0) {
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadNumber == mLoadNumber) {
                            setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "HTTP " + code + " for " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
