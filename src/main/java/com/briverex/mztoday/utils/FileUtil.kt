/*
 * Builds folder paths under the shared storage root. Every read of LOG_FILE or QRCODE calls mkdirs
 * again, which does nothing when the folder already exists, and returns the absolute path.
 */
package com.briverex.mztoday.utils

import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * The app's folders on the shared storage: exported lists (LOG_FILE) and saved QR codes (QRCODE).
 * Each is made when first asked for.
 */
object FileUtil {

    private fun folder(name: String): String {
        val dir = File(Environment.getExternalStorageDirectory(), "mztoday/$name")
        dir.mkdirs()
        return dir.absolutePath
    }

    val LOG_FILE: String get() = folder("log")

    val QRCODE: String get() = folder("qrcode")

    /** Saves the bitmap as a JPEG named [name] in QRCODE. */
    fun saveErcodeBitmap(name: String, bitmap: Bitmap?) {
        // The file is created before the null check, so a null bitmap leaves an empty file; use
        // closes the stream either way.
        FileOutputStream(File(QRCODE, name)).use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }
}
