/*
 * Reads and writes booleans and strings in one private SharedPreferences file named mvplib, shared
 * by every caller through this object.
 */
package pro.wt.mvplib.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value settings kept across starts, in one SharedPreferences file. init runs once from the
 * application before any read.
 */
object PreferenceUtil {

    /**
     * Reading it before init has run throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        preferences = context.getSharedPreferences("mvplib", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    @JvmStatic
    fun saveBoolean(key: String, value: Boolean) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // later get already sees the new value.
        preferences.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String): String? = preferences.getString(key, null)

    /**
     * A null value removes the key.
     */
    @JvmStatic
    fun saveString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}
