// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.maps.model;

/** A marker's icon, as a drawable resource. */
public class BitmapDescriptor {
    /**
     * This keeps the resource id, where AMap's holds a Bitmap.
     */
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
