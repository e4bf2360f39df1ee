/*
 * Reads the display's width in pixels from a context's resources; the bottom dialogs use it as
 * their window width.
 */
package com.briverex.mztoday.utils

import android.content.Context

/**
 * Screen measures.
 */
object ScreenUtil {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
