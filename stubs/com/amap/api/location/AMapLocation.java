// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.location;

import android.location.Location;

/** A fix from the location device. */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    private final String address;
    private final String adCode;

    public AMapLocation(double latitude, double longitude, String address, String adCode) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
        this.address = address;
        this.adCode = adCode;
    }

    static AMapLocation current() {
        return new AMapLocation(Device.latitude(), Device.longitude(), Device.address(), Device.adCode());
    }

    /**
     * Always 0 in this stub, whereas AMap's SDK gives a nonzero code when a fix fails.
     */
    public int getErrorCode() {
        return LOCATION_SUCCESS;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }
}
