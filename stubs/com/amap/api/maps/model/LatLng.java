// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // The values are stored as given, while AMap clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
