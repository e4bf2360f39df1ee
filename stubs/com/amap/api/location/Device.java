// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.location;

/**
 * The location device: its position comes from the settings amap.latitude, amap.longitude,
 * amap.address and amap.adCode, read at each fix so that the device can move.
 */
public final class Device {
    private Device() {
    }

    public static double latitude() {
        return Double.parseDouble(System.getProperty("amap.latitude", "23.3962"));
    }

    public static double longitude() {
        return Double.parseDouble(System.getProperty("amap.longitude", "103.3748"));
    }

    public static String address() {
        return System.getProperty("amap.address", "云南省红河哈尼族彝族自治州蒙自市天马路");
    }

    public static String adCode() {
        return System.getProperty("amap.adCode", "532503");
    }

    /** Metres between two points on the earth's surface. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat2 - radLat1) / 2);
        double b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
    }
}
