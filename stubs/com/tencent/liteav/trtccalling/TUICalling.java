// Stand-in for Tencent's IM, TUIKit and calling SDKs, which need Tencent's servers and native libraries: see README.
package com.tencent.liteav.trtccalling;

public interface TUICalling {
    enum Type { AUDIO, VIDEO }

    void call(String[] userIDs, Type type);
}
