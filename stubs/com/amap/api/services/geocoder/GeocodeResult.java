// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.services.geocoder;

/** Address to point; the code asks only for point to address, so this carries nothing. */
public class GeocodeResult {
}
