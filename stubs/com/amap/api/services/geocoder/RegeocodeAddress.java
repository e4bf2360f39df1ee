// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String building;
    private final String adCode;
    private final StreetNumber streetNumber;

    public RegeocodeAddress(String formatAddress, String building, String adCode, StreetNumber streetNumber) {
        this.formatAddress = formatAddress;
        this.building = building;
        this.adCode = adCode;
        this.streetNumber = streetNumber;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getBuilding() {
        return building;
    }

    public String getAdCode() {
        return adCode;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}
