/*
 * Adapts the Matisse picker's image loading to Coil: each method sets the ImageView's scale type,
 * then builds a request for the Uri at the asked size, with hardware bitmaps off, and enqueues it
 * so loading runs asynchronously. All but loadGifImage use Coil's shared loader, while that one
 * builds its own loader with a GIF decoder. A null ImageView means nothing is loaded.
 */
package com.briverex.mztoday.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import coil.Coil
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.request.ImageRequest

import com.zhihu.matisse.engine.ImageEngine

class MyImageEngine : ImageEngine {

    /**
     * Thumbnails are square: a resize of 200 requests 200×200, which FIT_XY then stretches to fill
     * the cell.
     */
    override fun loadThumbnail(context: Context?, resize: Int, placeholder: Drawable?, imageView: ImageView?, uri: Uri?) {
        imageView?.scaleType = ImageView.ScaleType.FIT_XY
        imageView?.let {
            val imageLoader = Coil.imageLoader(imageView.context)
            val request = ImageRequest.Builder(imageView.context)
                .data(uri)
                .target(imageView)
                .apply {
                    size(resize)
                    placeholder(placeholder)
                    // Coil then decodes into a software bitmap rather than a hardware one.
                    allowHardware(false)
                }
                .build()
            imageLoader.enqueue(request)
        }
    }

    override fun loadGifThumbnail(context: Context?, resize: Int, placeholder: Drawable?, imageView: ImageView?, uri: Uri?) {
        // Unlike loadThumbnail this crops, and the shared loader used here lacks the GIF decoder
        // that loadGifImage adds.
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView?.let {
            val imageLoader = Coil.imageLoader(imageView.context)
            val request = ImageRequest.Builder(imageView.context)
                .data(uri)
                .target(imageView)
                .apply {
                    size(resize)
                    placeholder(placeholder)
                    allowHardware(false)
                }
                .build()
            imageLoader.enqueue(request)
        }
    }

    override fun loadImage(context: Context?, resizeX: Int, resizeY: Int, imageView: ImageView?, uri: Uri?) {
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView?.let {
            val imageLoader = Coil.imageLoader(imageView.context)
            val request = ImageRequest.Builder(imageView.context)
                .data(uri)
                .target(imageView)
                .apply {
                    // Width and height are passed separately, e.g. 1080 by 720, and no placeholder
                    // is set.
                    size(resizeX, resizeY)
                    allowHardware(false)
                }
                .build()
            imageLoader.enqueue(request)
        }
    }

    /**
     * context must not be null: the !! on the loader builder throws even before imageView is
     * checked.
     */
    override fun loadGifImage(context: Context?, resizeX: Int, resizeY: Int, imageView: ImageView?, uri: Uri?) {
        imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
        // a dedicated loader with a GIF decoder so animated images play
        val imageLoader = ImageLoader.Builder(context!!).componentRegistry { add(GifDecoder()) }.build()
        imageView?.let {
            val request = ImageRequest.Builder(it.context)
                .data(uri)
                .target(it)
                .apply {
                    size(resizeX, resizeY)
                    allowHardware(false)
                }
                .build()
            imageLoader.enqueue(request)
        }
    }

    /**
     * Returning true declares GIF animation support to the picker.
     */
    override fun supportAnimatedGif(): Boolean = true

}
