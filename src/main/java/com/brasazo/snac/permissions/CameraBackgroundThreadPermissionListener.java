/*
 * Keeps the parent's forwarding to MenuListItems, but posts every callback to a Handler on the
 * main looper instead of calling the activity directly. This means the activity's UI methods run
 * on the main thread even when Dexter reports results from a background thread. Each post returns
 * at once, so the activity is reached only after the callback has returned, with callbacks handled
 * in posting order.
 */
package com.brasazo.snac.permissions;

import android.os.Handler;
import android.os.Looper;

import com.brasazo.snac.activity.MenuListItems;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;

public class CameraBackgroundThreadPermissionListener extends AttendancePermissionListener {

    /**
     * Bound to the main looper explicitly rather than the creating thread's looper, so the
     * listener may be built on any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CameraBackgroundThreadPermissionListener(MenuListItems menuListItems) {
        super(menuListItems);
    }

    @Override
    public void onPermissionGranted(final PermissionGrantedResponse response) {
        handler.post(new Runnable() {
            @Override public void run() {
                // A qualified super call reaches the parent's forwarding; an unqualified call
                // would hit this override and post again endlessly.
                CameraBackgroundThreadPermissionListener.super.onPermissionGranted(response);
            }
        });
    }

    @Override
    public void onPermissionDenied(final PermissionDeniedResponse response) {
        handler.post(new Runnable() {
            @Override public void run() {
                CameraBackgroundThreadPermissionListener.super.onPermissionDenied(response);
            }
        });
    }

    @Override
    public void onPermissionRationaleShouldBeShown(final PermissionRequest permission,
                                                   final PermissionToken token) {
        handler.post(new Runnable() {
            @Override public void run() {
                CameraBackgroundThreadPermissionListener.super
                        .onPermissionRationaleShouldBeShown(permission, token);
            }
        });
    }
}
