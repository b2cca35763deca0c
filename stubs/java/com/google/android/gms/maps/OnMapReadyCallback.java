/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps): the real map is drawn by
 * Google Play services, which are not here. Written from the app's calls only.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
