// Stand-in for ShadowDrawable, which no registry here serves: see README.
package com.sxu.shadowdrawable;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Gives the view a rounded background of the colour, edged with the shadow colour. */
public final class ShadowDrawable {
    private ShadowDrawable() {
    }

    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius,
                                         int offsetX, int offsetY) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(shapeRadius);
        // In this stub the shadow is only a stroke of the shadow colour, shadowRadius / 4 wide and
        // at least 1 px, and the offsets go unused; the library draws a blurred, offset shadow.
        drawable.setStroke(Math.max(1, shadowRadius / 4), shadowColor);
        view.setBackground(drawable);
    }
}
