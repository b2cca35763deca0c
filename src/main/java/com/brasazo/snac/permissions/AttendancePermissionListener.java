/*
 * Passes each of Dexter's three single-permission callbacks straight to the MenuListItems activity
 * given at construction. The activity gets the permission name, and for a denial also whether it
 * is permanent. For a rationale it also gets the token that resumes or cancels the request.
 * Nothing is stored apart from the activity reference.
 */
package com.brasazo.snac.permissions;

import com.brasazo.snac.activity.MenuListItems;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class AttendancePermissionListener implements PermissionListener {

    private final MenuListItems menuListItems;

    public AttendancePermissionListener(MenuListItems menuListItems) {
        this.menuListItems = menuListItems;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        menuListItems.showPermissionGranted(response.getPermissionName());
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        menuListItems.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // The token is handed over untouched so the activity's rationale UI can call continue or
        // cancel on it later.
        menuListItems.showPermissionRationale(token, permission.getName());
    }
}
