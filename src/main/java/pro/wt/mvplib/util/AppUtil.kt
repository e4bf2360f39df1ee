/*
 * Compares Build.BRAND with two fixed strings; matches are exact and case-sensitive, read fresh on
 * each access.
 */
package pro.wt.mvplib.util

import android.os.Build

object AppUtil {

    private val brand: String
        get() = Build.BRAND

    private const val MIUI = "Xiaomi"
    private const val FLYME = "meizu"

    val isFlyme: Boolean
        get() = brand == FLYME

    val isMiUI: Boolean
        get() = brand == MIUI
}
