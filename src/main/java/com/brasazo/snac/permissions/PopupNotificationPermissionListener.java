/*
 * Does the same forwarding as the menu listener, but to a PopupNotification activity: each Dexter
 * callback becomes a call on the activity with the permission name. A denial also passes the
 * permanently-denied flag, and a rationale passes the PermissionToken. Calls happen on whatever
 * thread Dexter uses, with no reposting.
 */
package com.brasazo.snac.permissions;

import com.brasazo.snac.activity.PopupNotification;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class PopupNotificationPermissionListener implements PermissionListener {

    private final PopupNotification activity;

    public PopupNotificationPermissionListener(PopupNotification activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        activity.showPermissionGranted(response.getPermissionName());
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // The flag lets the activity tell a permanent denial apart from a retryable one.
        activity.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        activity.showPermissionRationale(token, permission.getName());
    }
}
