/*
 * Runs as a started Android service that, once it holds fine-location permission, subscribes to
 * the network and GPS providers and writes every fix it receives into the shared preferences as
 * DEVICE_LATITUDE and DEVICE_LONGITUDE through SharedPreferencesMethod's double setter. onCreate
 * first seeds those keys from each enabled provider's last known location, so readers have a value
 * before any new fix arrives, and then asks for updates. onDestroy unregisters the listener, and
 * the status and enable/disable callbacks do nothing.
 */
package com.torrania.roobarooWalks.utility.GoogleMapUtility;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;

/**
 * Follows the device's location with the GPS and network providers and keeps the latest fix in
 * DEVICE_LATITUDE / DEVICE_LONGITUDE.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Each provider reports no more often than every 10 s and only after the device has moved at
     * least 10 m.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without fine-location permission the service stops itself before locationManager is
        // assigned, which is why onDestroy checks it for null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Network comes first, so when both providers are enabled and have a cached fix, the GPS
        // one is written last and wins. A provider that is off at creation is never subscribed,
        // even if it is turned on later, because onProviderEnabled is empty.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) onLocationChanged(last);
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed. All the work
        // happens in onCreate, so repeated start calls add nothing.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        SharedPreferencesMethod.setDoubleSharedPreference(this, "DEVICE_LATITUDE", location.getLatitude());
        SharedPreferencesMethod.setDoubleSharedPreference(this, "DEVICE_LONGITUDE", location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Null when onCreate stopped early for lack of permission.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
