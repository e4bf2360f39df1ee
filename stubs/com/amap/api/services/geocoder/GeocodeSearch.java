// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

/** Reverse geocoding: the address of the nearest listed place, answered on the main thread. */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final int SUCCESS = 1000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        // The query's radius is ignored, so the nearest listed place answers however far away,
        // always with SUCCESS, unlike AMap's server search.
        PoiItem nearest = Places.byDistance(query.getPoint()).get(0);
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest.getSnippet(), nearest.getTitle(),
                nearest.getAdCode(), new StreetNumber(nearest.getStreet())));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, SUCCESS);
            }
        });
    }
}
