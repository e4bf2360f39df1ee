/*
 * Keeps one application context in a companion-held instance and turns colour resource ids into
 * colour values with it.
 */
package pro.wt.mvplib.util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Resolves colour resources with the application context, for code that has no context at hand.
 */
class ColorUtil private constructor(private val context: Context) {

    fun getColor(@ColorRes color: Int): Int = ContextCompat.getColor(context, color)

    companion object {
        private var instance: ColorUtil? = null

        @JvmStatic
        fun init(context: Context) {
            // Stores the application context, so no activity is held. Calling init again replaces
            // the instance.
            instance = ColorUtil(context.applicationContext)
        }

        // Throws NullPointerException until init has run.
        @JvmStatic
        fun getInstance(): ColorUtil = instance!!
    }
}
