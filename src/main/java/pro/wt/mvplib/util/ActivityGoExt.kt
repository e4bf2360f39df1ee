/*
 * Starts activities from an AppCompatActivity or a Fragment, optionally attaching Serializable
 * extras or requesting a result code. Each extension builds an explicit Intent for the target
 * class, copies key/value pairs by index, and starts it. The plain goActivity functions only
 * forward to the matching extension.
 */
package pro.wt.mvplib.util

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import java.io.Serializable

object ActivityGoExt {

    fun AppCompatActivity.goActivity(gotoActivity: Class<*>, keys: Array<String>, values: Array<Serializable>) {
        val intent = Intent(this, gotoActivity)
        // Pairs keys[i] with values[i] up to the shorter array's length, so surplus keys or values
        // are dropped; for example 3 keys and 2 values put 2 extras, and empty arrays put none.
        for (index in 0 until keys.size.coerceAtMost(values.size))
            intent.putExtra(keys[index], values[index])
        startActivity(intent)
    }

    fun AppCompatActivity.goActivity(gotoActivity: Class<*>) {
        val intent = Intent(this, gotoActivity)
        startActivity(intent)
    }

    fun AppCompatActivity.goActivityWithResult(
        gotoActivity: Class<*>,
        keys: Array<String>,
        values: Array<Serializable>,
        code: Int
    ) {
        val intent = Intent(this, gotoActivity)
        for (index in 0 until keys.size.coerceAtMost(values.size))
            intent.putExtra(keys[index], values[index])
        startActivityForResult(intent, code)
    }

    /**
     * This Java-visible name keeps the wrapper apart from the compiled extension goActivity, which
     * would otherwise have the same static signature with the receiver as first parameter.
     */
    @JvmName("goActivityFrom")
    fun goActivity(activity: AppCompatActivity, gotoActivity: Class<*>) = activity.goActivity(gotoActivity)

    @JvmName("goActivityFrom")
    fun goActivity(activity: AppCompatActivity, gotoActivity: Class<*>, keys: Array<String>, values: Array<Serializable>) =
        activity.goActivity(gotoActivity, keys, values)

    @JvmName("goActivityFrom")
    fun goActivity(fragment: Fragment, gotoActivity: Class<*>) = fragment.goActivity(gotoActivity)

    @JvmName("goActivityFrom")
    fun goActivity(fragment: Fragment, gotoActivity: Class<*>, keys: Array<String>, values: Array<Serializable>) =
        fragment.goActivity(gotoActivity, keys, values)

    fun Fragment.goActivity(gotoActivity: Class<*>, keys: Array<String>, values: Array<Serializable>) {
        // requireActivity() throws if the fragment is not attached to an activity, so call these
        // only while it is attached.
        val intent = Intent(requireActivity(), gotoActivity)
        for (index in 0 until keys.size.coerceAtMost(values.size))
            intent.putExtra(keys[index], values[index])
        startActivity(intent)
    }

    fun Fragment.goActivity(gotoActivity: Class<*>) {
        val intent = Intent(requireActivity(), gotoActivity)
        startActivity(intent)
    }

    /**
     * Same index pairing as the activity version, but started through the fragment, so the request
     * code is tied to the fragment rather than its host activity.
     */
    fun Fragment.goActivityWithResult(
        gotoActivity: Class<*>,
        keys: Array<String>,
        values: Array<Serializable>,
        code: Int
    ) {
        val intent = Intent(requireActivity(), gotoActivity)
        for (index in 0 until keys.size.coerceAtMost(values.size))
            intent.putExtra(keys[index], values[index])
        startActivityForResult(intent, code)
    }

}
