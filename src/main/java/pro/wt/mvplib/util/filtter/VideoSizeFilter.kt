/*
 * Rejects picked media whose byte size exceeds mMaxSize, and shows a dialog with the video error
 * text and the limit in megabytes. It covers the same five image and video types as
 * ImageSizeFilter, and a null result from filter lets the item through.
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

class VideoSizeFilter(
    var width: Int,
    var height: Int,
    var mMaxSize: Long
) : Filter() {

    override fun constraintTypes(): HashSet<MimeType> {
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
        // Context and item must be non-null once needFiltering passes, because the !! operators
        // throw otherwise.
        val resolver = context!!.contentResolver
        // Reads the bitmap bounds; fails if they cannot be resolved
        val bitmapBound: Point = PhotoMetadataUtils.getBitmapBound(resolver, item!!.contentUri)
        // Only size decides the outcome, so an item exactly at mMaxSize is accepted.
        if (item.size > mMaxSize) {
            return IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_video, PhotoMetadataUtils.getSizeInMB(mMaxSize).toString()))
        }
        return cause
    }
}
