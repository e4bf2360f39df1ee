// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.services.core;

/** A place from the search server's list. */
public class PoiItem {
    private final String title;
    private final String street;
    private final String address;
    private final String adCode;
    private final LatLonPoint latLonPoint;

    public PoiItem(String title, String street, String address, String adCode, LatLonPoint latLonPoint) {
        this.title = title;
        this.street = street;
        this.address = address;
        this.adCode = adCode;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getStreet() {
        return street;
    }

    public String getSnippet() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
