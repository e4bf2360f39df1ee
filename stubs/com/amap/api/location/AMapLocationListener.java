// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
