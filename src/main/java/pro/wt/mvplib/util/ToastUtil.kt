/*
 * Shows short centered toasts from a Context or a Fragment, keeping at most one on screen through
 * the shared toast field, since each new message cancels the previous one. Null or empty strings
 * are ignored. Both wrappers are named showToastIn on the JVM; their parameter types differ, so
 * the signatures do not clash.
 */
package pro.wt.mvplib.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

import androidx.fragment.app.Fragment

/**
 * description：吐司
 */
object ToastUtil {
    /**
     * Holds the last toast created; both showToast variants share it, so either one cancels the
     * other's toast.
     */
    private var toast:Toast? = null
    fun Context.showToast(str: String?){
        if (!str.isNullOrEmpty()) {
            // Both branches create a new toast; the else branch first cancels the earlier one.
            toast = if (null == toast) {
                Toast.makeText(this,str, Toast.LENGTH_SHORT)
            } else {
                toast?.cancel()
                Toast.makeText(this,str, Toast.LENGTH_SHORT)
            }
            // Centered, with a y offset of -30 px.
            toast?.setGravity(Gravity.CENTER, 0, -30)
            toast?.show()
        }
    }

    @JvmName("showToastIn")
    fun showToast(context: Context, str: String?) = context.showToast(str)

    @JvmName("showToastIn")
    fun showToast(fragment: Fragment, str: String?) = fragment.showToast(str)

    fun Fragment.showToast(str: String?){
        if (!str.isNullOrEmpty()) {
            toast = if (null == toast) {
                // requireContext throws IllegalStateException if the fragment is not attached.
                Toast.makeText(requireContext(),str, Toast.LENGTH_SHORT)
            } else {
                toast?.cancel()
                Toast.makeText(requireContext(),str, Toast.LENGTH_SHORT)
            }
            toast?.setGravity(Gravity.CENTER, 0, -30)
            toast?.show()
        }
    }
}
