// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

/** A round fence. */
public class GeoFence implements Parcelable {
    private final String fenceId;
    private final String customId;
    private final double latitude;
    private final double longitude;
    private final float radius;

    public GeoFence(String fenceId, String customId, double latitude, double longitude, float radius) {
        this.fenceId = fenceId;
        this.customId = customId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getFenceId() {
        return fenceId;
    }

    public String getCustomId() {
        return customId;
    }

    double getLatitude() {
        return latitude;
    }

    double getLongitude() {
        return longitude;
    }

    float getRadius() {
        return radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fenceId);
        dest.writeString(customId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
    }

    public static final Creator<GeoFence> CREATOR = new Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel in) {
            return new GeoFence(in.readString(), in.readString(), in.readDouble(), in.readDouble(), in.readFloat());
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
}
