// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId);
}
