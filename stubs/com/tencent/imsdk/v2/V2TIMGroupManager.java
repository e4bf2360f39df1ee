// Stand-in for Tencent's IM, TUIKit and calling SDKs, which need Tencent's servers and native libraries: see README.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qcloud.tuicore.TUILogin;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the logged-in user: the IM server keeps one group for each team that the user
 * belongs to, and asks the backend (setting mztoday.server) which teams those are.
 */
public class V2TIMGroupManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    V2TIMGroupManager() {
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        String user = TUILogin.getLoginUser();
        if (user == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        new Thread(() -> {
            try {
                String server = System.getProperty("mztoday.server", "http://localhost:8090/");
                HttpURLConnection connection = (HttpURLConnection) new URL(server + "mz/tencentIm/joinedGroups?userId="
                        + URLEncoder.encode(user, "UTF-8")).openConnection();
                List<V2TIMGroupInfo> groups = new ArrayList<>();
                try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("result")) {
                        JsonObject group = element.getAsJsonObject();
                        groups.add(new V2TIMGroupInfo(group.get("groupID").getAsString(),
                                group.get("groupName").getAsString(), group.get("groupType").getAsString()));
                    }
                }
                main.post(() -> callback.onSuccess(groups));
            } catch (Exception e) {
                main.post(() -> callback.onError(6002, String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
