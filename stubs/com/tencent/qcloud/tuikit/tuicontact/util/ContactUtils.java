// Stand-in for Tencent's IM, TUIKit and calling SDKs, which need Tencent's servers and native libraries: see README.
package com.tencent.qcloud.tuikit.tuicontact.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.qcloud.tuicore.TUILogin;

public final class ContactUtils {
    private ContactUtils() {
    }

    /** Opens the chat with this id (type 1 a person, 2 a group). */
    public static void startChatActivity(String chatId, int chatType, String chatName, String groupType) {
        Context context = TUILogin.getAppContext();
        context.startActivity(new Intent(context, ChatActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("chatId", chatId)
                .putExtra("chatType", chatType)
                .putExtra("chatName", chatName)
                .putExtra("groupType", groupType));
    }
}
