// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.services.core;

import com.amap.api.location.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The search server's places: the list in places.json beside this file. */
public final class Places {
    private static List<PoiItem> all;

    private Places() {
    }

    public static synchronized List<PoiItem> all() {
        if (all == null) {
            all = new ArrayList<>();
            InputStreamReader reader = new InputStreamReader(
                    Places.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8);
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject place = element.getAsJsonObject();
                all.add(new PoiItem(place.get("title").getAsString(), place.get("street").getAsString(),
                        place.get("address").getAsString(), place.get("adCode").getAsString(),
                        new LatLonPoint(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble())));
            }
        }
        return all;
    }

    public static double distance(PoiItem item, LatLonPoint point) {
        return Device.distance(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(),
                point.getLatitude(), point.getLongitude());
    }

    /** The places nearest to the point first. */
    public static List<PoiItem> byDistance(LatLonPoint point) {
        List<PoiItem> sorted = new ArrayList<>(all());
        sorted.sort(Comparator.comparingDouble(item -> distance(item, point)));
        return sorted;
    }
}
