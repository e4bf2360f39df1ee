// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.services.geocoder;

public class StreetNumber {
    private final String street;

    public StreetNumber(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street;
    }
}
