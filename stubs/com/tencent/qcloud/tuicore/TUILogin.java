// Stand-in for Tencent's IM, TUIKit and calling SDKs, which need Tencent's servers and native libraries: see README.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMCallback;

/** IM sign-in: a user sig that the backend issued for that user logs in; any other fails. */
public final class TUILogin {
    private static Context appContext;
    private static String loginUser;

    private TUILogin() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getLoginUser() {
        return loginUser;
    }

    public static void login(String userId, String userSig, V2TIMCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (appContext == null) {
            main.post(() -> callback.onError(6013, "sdk not init"));
        } else if (userId == null || !UserSig.sign(userId).equals(userSig)) {
            main.post(() -> callback.onError(70001, "userSig invalid"));
        } else {
            loginUser = userId;
            main.post(callback::onSuccess);
        }
    }
}
