// Stand-in for Tencent's IM, TUIKit and calling SDKs, which need Tencent's servers and native libraries: see README.
package com.tencent.liteav.trtccalling;

import android.content.Context;
import android.content.Intent;

/** Calls open the call screen. */
public class TUICallingImpl implements TUICalling {
    private static TUICallingImpl instance;
    private final Context context;

    private TUICallingImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TUICallingImpl sharedInstance(Context context) {
        if (instance == null) {
            instance = new TUICallingImpl(context);
        }
        return instance;
    }

    @Override
    public void call(String[] userIDs, Type type) {
        context.startActivity(new Intent(context, CallActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("userIds", userIDs)
                .putExtra("type", type.name()));
    }
}
