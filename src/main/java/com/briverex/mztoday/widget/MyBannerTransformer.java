/*
 * Page transformer that shrinks ViewPager pages as they move away from the centre: a centred page
 * has scale 1.0, pages one or more widths away have 0.94, and scale changes linearly in between.
 */
package com.briverex.mztoday.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MyBannerTransformer implements ViewPager.PageTransformer {

    /**
     * 静态常量定义
     */
    public static final float MIN_SCALE = 0.94f;
    public static final float MAX_SCALE = 1.0f;
    private boolean isFill;

    public MyBannerTransformer(boolean isFill) {
        this.isFill = isFill;
    }

    @Override
    public void transformPage(View page, float position) {
        float scale;
        //位置越靠近中间则越大
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // For example, position -0.5 gives 0.5 * 0.06 + 0.94 = 0.97, and +0.5 gives the same value
        // from the other branch.
        if (position < 0) {
            //往左滑动
            scale = (position + 1) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
        } else {
            scale = (1 - position) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
        }
        // When isFill is false, only the height shrinks and the width stays full.
        if (isFill){
            page.setScaleX(scale);
        }
        page.setScaleY(scale);

    }
}
