/*
 * Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model): the real map is drawn by
 * Google Play services, which are not here. Written from the app's calls only: a marker's place and
 * title, set in chain.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
