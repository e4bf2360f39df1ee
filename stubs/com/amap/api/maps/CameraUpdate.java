// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A change of the camera, applied to its position. */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition from);
}
