package com.brasazo.snac.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.brasazo.snac.R;

/**
 * Follows the device's location from the GPS and network providers that are on. It starts with
 * their last known fix, keeps the latest one (0.0, 0.0 until there is any) and tells the handler
 * after storing each new fix.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates at most every 10 seconds, and only after moving at least 10 metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 10000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    /**
     * The what of the message sent on each new fix; the receiver reads the getters.
     */
    private static final int MSG_LOCATION_CHANGED = 0;

    private Context mContext;
    private Handler mHandler;
    private LocationManager locationManager;
    private boolean canGetLocation = false;
    private double latitude = 0.0;
    private double longitude = 0.0;

    public GPSTracker(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isNetworkEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGPSEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER);
        canGetLocation = isNetworkEnabled || isGPSEnabled;

        // Updates arrive on the handler's thread (the main one for the screens).
        Looper looper = mHandler.getLooper();
        try {
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, looper);
                storeLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            // GPS comes second, so its last fix, the more precise one, wins when both exist.
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, looper);
                storeLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        } catch (SecurityException e) {
            // The location permission was not granted.
            e.printStackTrace();
            canGetLocation = false;
        }
    }

    private boolean isProviderEnabled(String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            // The device has no such provider.
            return false;
        }
    }

    private void storeLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Whether the GPS or the network provider was on when the tracker started, or has been
     * switched on since.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks the user to turn location on, offering the system's location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.alert_message));
        builder.setMessage("Your location is not available. Please turn on location in Settings.");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before the message, because the handler reads the getters.
        storeLocation(location);
        mHandler.sendEmptyMessage(MSG_LOCATION_CHANGED);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        canGetLocation = true;
    }

    @Override
    public void onProviderDisabled(String provider) {
        canGetLocation = isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
