/*
 * Extension helpers on Context, Spannable, String and View that resolve colors and resource ids,
 * style a whole Spannable, build resource Uris, mask a phone string and hide the soft keyboard
 * before a click. Each span helper covers 0 to length and returns the same receiver, so calls
 * chain, e.g. text.colorSpan(c).boldSpan(). textSizeSpan converts through DisplayUtil.sp2px, so
 * its size is in sp, while colorSpan reads the color through ColorUtil rather than a Context.
 */
package pro.wt.mvplib.util

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity

/**
 * description：上下文工具
 */

fun Context.getResColor(@ColorRes color: Int): Int {
    // API 23 and above use the theme-aware overload; older levels only have the theme-less
    // getColor.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        resources.getColor(color, theme)
    } else resources.getColor(color)
}

fun <T : Spannable> T.colorSpan(@ColorRes color: Int): T {
    // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start joins the span, while text
    // appended at the end does not.
    setSpan(ForegroundColorSpan(ColorUtil.getInstance().getColor(color)), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

fun <T : Spannable> T.clickSpan(span: ClickableSpan): T{
    setSpan(span,0,length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

fun <T : Spannable> T.textSizeSpan(context: Context, size: Float): T{
    // AbsoluteSizeSpan with one argument takes pixels, so the sp value is converted first: 14sp at
    // scaledDensity 2 becomes 28px.
    setSpan(
        AbsoluteSizeSpan(
            with(DisplayUtil) { context.sp2px(size) }
        ), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    return this
}

fun <T : Spannable> T.boldSpan(): T{
    setSpan(StyleSpan(Typeface.BOLD),0,length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

fun Context.targetRes(name:String,defType:String):Int{
    // getIdentifier returns 0 when the app package has no resource with that name and type.
    return resources.getIdentifier(name,defType,this.packageName)
}

fun Context.targetResDrawable(name: String):Int{
    return targetRes(name,"drawable")
}

fun Context.getUriFromDrawableRes(@DrawableRes id: Int): Uri {
    val uri = ("android.resource://"
            + resources.getResourcePackageName(id) + "/"
            + resources.getResourceTypeName(id) + "/"
            + resources.getResourceEntryName(id))
    return Uri.parse(uri)
}

fun String.getPhoneHinNum():String{
    // Keeps indices 0-2 and everything from index 7, replacing indices 3-6 with four asterisks:
    // "12345678901" becomes "123****8901"; strings shorter than 7 characters throw
    // StringIndexOutOfBoundsException.
    var firstHin = substring(0,3)
    var lastHin = substring(7,length)
    return "$firstHin****$lastHin"
}

fun View.setClickAndCloseImm(activity: AppCompatActivity,listener: View.OnClickListener) {
    // The manager is fetched once at registration and captured by the click lambda.
    val inputMethod = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    this.setOnClickListener { v ->
        inputMethod.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        listener.onClick(v)
    }
}
