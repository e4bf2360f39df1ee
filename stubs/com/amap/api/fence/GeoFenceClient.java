// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.DPoint;
import com.amap.api.location.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Round fences watched against the location device: every second the device's distance from each
 * fence decides in or out, and each change is broadcast with the action of createPendingIntent,
 * with the extras event (1 in, 2 out), customId, fenceid and fence.
 */
public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;
    private static final long CHECK_INTERVAL = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GeoFence> fences = new ArrayList<>();
    private final List<Integer> states = new ArrayList<>();
    private int activateAction = GEOFENCE_IN;
    private String action;
    private GeoFenceListener listener;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < fences.size(); i++) {
                GeoFence fence = fences.get(i);
                double distance = Device.distance(Device.latitude(), Device.longitude(), fence.getLatitude(), fence.getLongitude());
                int state = distance <= fence.getRadius() ? GEOFENCE_IN : GEOFENCE_OUT;
                if (state != states.get(i)) {
                    states.set(i, state);
                    if ((activateAction & state) != 0 && action != null) {
                        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                                .putExtra("event", state)
                                .putExtra("customId", fence.getCustomId())
                                .putExtra("fenceid", fence.getFenceId())
                                .putExtra("fence", fence));
                    }
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public GeoFenceClient(Context context) {
        this.context = context;
    }

    public void setActivateAction(int activateAction) {
        this.activateAction = activateAction;
    }

    public PendingIntent createPendingIntent(String action) {
        this.action = action;
        return PendingIntent.getBroadcast(context, 0, new Intent(action).setPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    /** Adds the fence; the listener hears of it on the main thread, then watching starts. */
    public void addGeoFence(DPoint point, float radius, String customId) {
        GeoFence fence = new GeoFence(String.valueOf(fences.size() + 1), customId,
                point.getLatitude(), point.getLongitude(), radius);
        fences.add(fence);
        states.add(0);
        handler.post(() -> {
            if (listener != null) {
                // In this stub the error code is always 0 and the list holds only the new fence;
                // AMap's SDK reports a fence it could not add with a nonzero code.
                listener.onGeoFenceCreateFinished(Collections.singletonList(fence), 0, customId);
            }
            handler.removeCallbacks(check);
            handler.post(check);
        });
    }

    public void removeGeoFence() {
        handler.removeCallbacksAndMessages(null);
        fences.clear();
        states.clear();
    }
}
