/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): the real map is drawn by Google
 * Play services, which are not here. Written from the app's calls only: where to move the camera and
 * the zoom, made by CameraUpdateFactory and applied by GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
