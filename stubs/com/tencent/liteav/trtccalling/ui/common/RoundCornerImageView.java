// Stand-in for Tencent's IM, TUIKit and calling SDKs, which need Tencent's servers and native libraries: see README.
package com.tencent.liteav.trtccalling.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view, as the adapters' layouts use it. */
public class RoundCornerImageView extends AppCompatImageView {
    /**
     * Corners stay square in this stub, unlike the calling kit's view.
     */
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
