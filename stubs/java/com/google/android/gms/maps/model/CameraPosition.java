/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model): the real map is drawn by
 * Google Play services, which are not here. Written from the app's calls only: where the camera of a
 * GoogleMap looks and its zoom, as moveCamera left them.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
