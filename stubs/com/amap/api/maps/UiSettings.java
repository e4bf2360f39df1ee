// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        // This is only stored, and no zoom buttons are drawn.
        this.zoomControlsEnabled = enabled;
    }
}
