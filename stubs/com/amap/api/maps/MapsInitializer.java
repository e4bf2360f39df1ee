// Stand-in for AMap's SDK, which needs its native libraries, its servers and a key: see README.
package com.amap.api.maps;

import android.content.Context;

/** Takes the privacy consent; the stand-in needs none to run. */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    /**
     * AMap's SDK stays unusable until consent is given.
     */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
