/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): the real map is drawn by Google
 * Play services, which are not here. Written from the app's calls only: a marker put on a GoogleMap by
 * addMarker, with its place and title.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;

    public Marker(LatLng position, String title) {
        mPosition = position;
        mTitle = title;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
