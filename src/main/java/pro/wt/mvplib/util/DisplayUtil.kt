/*
 * Converts between px, dp and sp using the density values of the given Context's display metrics,
 * and reads window size and status-bar height. The conversions are member extensions of the
 * object, so Kotlin callers need with(DisplayUtil) or an import of them. The two plain wrappers
 * take the Context as an argument and carry distinct JVM names because the extension versions
 * compile to the same Context-first signatures.
 */
package pro.wt.mvplib.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

object DisplayUtil {

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun Context.px2dip(pxValue: Float): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds non-negative values to the nearest integer: 100px at
        // density 3 gives 33.33 + 0.5, so 33dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun Context.dip2px(dipValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    fun Context.px2sp(pxValue: Float): Int {
        // scaledDensity includes the user's font-size setting, so sp results shift with it while
        // dp results do not.
        val fontScale = resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    fun Context.sp2px(spValue: Float): Int {
        val fontScale = resources.displayMetrics.scaledDensity
        // Same rounding as px2dip: 15sp at scaledDensity 2.5 gives 37.5 + 0.5, so 38px.
        return (spValue * fontScale + 0.5f).toInt()
    }

    fun Context.getWindowWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    fun Context.getWindowHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    fun Context.getStatusBarHeight(): Int {
        // Looks up the platform dimen by name; when it is absent the id is 0 and the method
        // returns 0.
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        var result = 0
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    @JvmName("dip2pxIn")
    fun dip2px(context: Context, dipValue: Float): Int = context.dip2px(dipValue)

    @JvmName("statusBarHeight")
    fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()

    /**
     * 通过反射调用 Display.getRealMetrics 获取屏幕实际高度（含状态栏和导航栏），失败时返回 0
     */
    private fun getDpi(activity: Activity): Int {
        val windowManager = activity.windowManager
        val display = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        var heightPixels = 0
        try {
            val display1 = Class.forName("android.view.Display")
            val method = display1.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, displayMetrics)
            heightPixels = displayMetrics.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return heightPixels
    }
}
