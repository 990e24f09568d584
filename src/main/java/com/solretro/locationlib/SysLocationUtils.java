/*
 * Answers a location request in two steps. getLocation picks the newest last-known fix across the
 * enabled providers, or requests one fresh fix on the main looper when none is cached, and passes
 * it to onLocation. onLocation reports the coordinates at once, then reverse-geocodes on a worker
 * thread and posts the address back to the main thread. Both use the static context, which init
 * must set before any call.
 */
package com.solretro.locationlib;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * 系统定位 (LocationManager + Geocoder, no third-party location SDK). init(Context) must run
 * first (the Application does it). getLocation answers from the newest last known fix, or waits
 * for one fix from the network or GPS provider; without location permission or any enabled
 * provider it answers nothing.
 */
public class SysLocationUtils {

    private static final String TAG = "SysLocationUtils";
    private static Context mContext;
    private static SysLocationUtils instance;

    public static void init(Context context) {
        // Stores the application context, so the static field never holds an Activity.
        mContext = context.getApplicationContext();
    }

    public static SysLocationUtils getInstance() {
        if (instance == null) {
            synchronized (SysLocationUtils.class) {
                if (instance == null) {
                    instance = new SysLocationUtils();
                }
            }
        }
        return instance;
    }

    private SysLocationUtils() {
    }

    public void getLocation(final OnLocationListener listener) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            // getProviders(true) lists only enabled providers; the fix with the largest getTime
            // wins, and no age limit is applied.
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                onLocation(last, listener);
                return;
            }
            String provider;
            // The network provider is preferred over GPS for the fresh fix.
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                Log.w(TAG, "no location provider enabled");
                return;
            }
            // Asks for a single update, which is delivered on the main thread through the main
            // looper; if no fix ever arrives, the listener is never called.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation(location, listener);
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
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Missing location permission makes the calls above throw; it is logged, and the
            // listener receives nothing.
            Log.w(TAG, "no location permission: " + e.getMessage());
        }
    }

    private void onLocation(Location location, final OnLocationListener listener) {
        final double longitude = location.getLongitude();
        final double latitude = location.getLatitude();
        // On the last-known path this runs on the caller's thread, not necessarily the main
        // thread.
        listener.onLocationLongitudeAndLatitude(longitude, latitude);
        // With no geocoder backend on the device, only coordinates are reported.
        if (!Geocoder.isPresent()) {
            return;
        }
        // 逆地理编码 may go to the network, so it runs off the main thread and answers on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one address; Geocoder takes latitude before longitude.
                    List<Address> list = new Geocoder(mContext, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    final Address a = list.get(0);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Admin area, locality, sub-locality and thoroughfare fill province,
                            // city, district and street, and any of them may be null.
                            listener.onLocation(a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), longitude, latitude);
                        }
                    });
                } catch (Exception e) {
                    // Geocoder failures such as I/O errors are logged, and the listener receives
                    // no address.
                    Log.w(TAG, "geocoder: " + e.getMessage());
                }
            }
        }).start();
    }
}
