/*
 * Resolves color resources through ContextCompat and tints a view's GradientDrawable background
 * with them.
 */
package pro.wt.mvplib.util

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ColorExt {

    fun Context.getColorExt(@ColorRes color: Int) = ContextCompat.getColor(this, color)

    @JvmName("getColorIn")
    fun getColorExt(context: Context, @ColorRes color: Int) = context.getColorExt(color)

    fun View.changeDrawableColor(context: Context, @ColorRes color: Int) {
        // Throws if the background is null or not a GradientDrawable.
        val gradientDrawable = this.background as GradientDrawable
        gradientDrawable.setColor(context.getColorExt(color))
    }
}
