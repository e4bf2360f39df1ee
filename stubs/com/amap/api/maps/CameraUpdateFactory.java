// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.maps;

import com.amap.api.location.Device;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return update(null, zoom);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return update(target, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return update(target, zoom);
    }

    /** Centres the bounds, at the zoom whose tiles span their larger side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // The padding and the view's size are ignored here, while AMap fits the bounds inside the
        // map view, leaving the padding in pixels on each side.
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double metres = Math.max(1, Device.distance(bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude));
        float zoom = (float) Math.max(3, Math.min(19, Math.log(40075016.0 / metres) / Math.log(2)));
        return update(center, zoom);
    }

    private static CameraUpdate update(LatLng target, float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(target == null ? from.target : target, Float.isNaN(zoom) ? from.zoom : zoom);
            }
        };
    }
}
