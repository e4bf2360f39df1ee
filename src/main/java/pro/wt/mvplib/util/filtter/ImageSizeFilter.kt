/*
 * Rejects media picked in Matisse when its byte size exceeds mMaxSize, and shows a dialog built
 * from width, height and the limit in megabytes. constraintTypes lists the five covered types, and
 * filter returns null to accept an item.
 */
package pro.wt.mvplib.util.filtter

import android.content.Context
import android.graphics.Point
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils
import pro.wt.mvplib.R

class ImageSizeFilter(
    var width: Int,
    var height: Int,
    var mMaxSize: Long
) : Filter() {

    override fun constraintTypes(): HashSet<MimeType> {
        // Each call builds a new anonymous set, so callers never share or alter one instance.
        return object : HashSet<MimeType>() {
            init {
                add(MimeType.JPEG)
                add(MimeType.PNG)
                add(MimeType.GIF)
                add(MimeType.WEBP)
                add(MimeType.MP4)
            }
        }
    }

    override fun filter(context: Context?, item: Item?): IncapableCause? {
        if (!needFiltering(context, item)) {
            return null
        }
        val cause: IncapableCause? = null
        val resolver = context!!.contentResolver
        // Reads the bitmap bounds; fails if they cannot be resolved
        val bitmapBound: Point = PhotoMetadataUtils.getBitmapBound(resolver, item!!.contentUri)
        // The check is strict: with mMaxSize 1000, a size of 1000 passes and 1001 is rejected.
        if (item.size > mMaxSize) {
            return IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_cover, width, height, PhotoMetadataUtils.getSizeInMB(mMaxSize).toString()))
        }
        return cause
    }
}
