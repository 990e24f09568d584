/*
 * Coordinates always arrive first; onLocation may never follow when geocoding is unavailable,
 * fails or finds no address.
 */
package com.solretro.locationlib;

/**
 * 定位结果: the position as soon as it is known, then its address once resolved (province,
 * city, district, street; any of them may be null where the geocoder has none).
 */
public interface OnLocationListener {
    void onLocation(String province, String city, String district, String street, double longitude, double latitude);

    void onLocationLongitudeAndLatitude(double longitude, double latitude);
}
