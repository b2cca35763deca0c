/*
 * Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps): the real map is drawn by
 * Google Play services, which are not here. Written from the app's calls only.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
