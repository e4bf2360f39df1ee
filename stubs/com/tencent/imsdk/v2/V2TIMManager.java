// Stand-in for Tencent's IM, TUIKit and calling SDKs, which need Tencent's servers and native libraries: see README.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tuicore.TUILogin;

/** Takes the logged-in user's profile and hands out the group manager. */
public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TUILogin.getLoginUser() == null) {
            main.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        // The info is ignored and nothing is saved, unlike the IM SDK, which updates the user's
        // profile.
        main.post(callback::onSuccess);
    }
}
