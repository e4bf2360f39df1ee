// Stand-in for Tencent's IM, TUIKit and calling SDKs, which need Tencent's servers and native libraries: see README.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
