/*
 * Implements Matisse's ImageEngine with Coil. Every method builds its own ImageLoader, sets the
 * view's scale type and enqueues one ImageRequest that targets the view. The two thumbnail methods
 * and loadImage register VideoFrameDecoder, while loadGifImage registers GifDecoder. Every request
 * asks for a non-hardware bitmap, and a null imageView means no request is made.
 */
package com.briverex.mztoday.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest

import com.zhihu.matisse.engine.ImageEngine

/**
 * Engine for video items. Each call builds a fresh ImageLoader with VideoFrameDecoder so a still
 * frame from the video is shown as the image.
 */
class MyImageEngine2 : ImageEngine {
    override fun loadThumbnail(context: Context?, resize: Int, placeholder: Drawable?, imageView: ImageView?, uri: Uri?) {
        // A new loader is built on every call, so these requests do not share the memory cache of
        // the app-wide Coil loader. A null context throws before imageView is checked.
        val imageLoader = ImageLoader.Builder(context!!).componentRegistry { add(VideoFrameDecoder(context)) }.build()
        // The scale type is set before the request, so both the placeholder and the frame fill the
        // view by cropping.
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView?.let {
            // The loader is built from the passed context, but the request uses the view's
            // context.
            val request = ImageRequest.Builder(imageView.context)
                .data(uri)
                .target(imageView)
                .apply {
                    // Square target, so resize 200 gives at most a 200 by 200 frame.
                    size(resize)
                    placeholder(placeholder)
                    allowHardware(false)
                }
                .build()
            // enqueue returns at once, and the frame is set on imageView when decoding finishes.
            // The loader is a local and is not stored anywhere.
            imageLoader.enqueue(request)
        }
    }

    /**
     * Identical to loadThumbnail, so a GIF thumbnail is treated the same as any video frame.
     */
    override fun loadGifThumbnail(context: Context?, resize: Int, placeholder: Drawable?, imageView: ImageView?, uri: Uri?) {
        // Same steps as loadThumbnail, including a new loader on each call.
        val imageLoader = ImageLoader.Builder(context!!).componentRegistry { add(VideoFrameDecoder(context)) }.build()
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView?.let {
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

    /**
     * Preview path decodes a video frame bounded by resizeX and resizeY, cropped to fill the view.
     */
    override fun loadImage(context: Context?, resizeX: Int, resizeY: Int, imageView: ImageView?, uri: Uri?) {
        // Unlike the thumbnail methods, width and height are bounded separately and no placeholder
        // is set.
        val imageLoader = ImageLoader.Builder(context!!).componentRegistry { add(VideoFrameDecoder(context)) }.build()
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView?.let {
            val request = ImageRequest.Builder(imageView.context)
                .data(uri)
                .target(imageView)
                .apply {
                    size(resizeX, resizeY)
                    allowHardware(false)
                }
                .build()
            imageLoader.enqueue(request)
        }
    }

    /**
     * Only this method swaps VideoFrameDecoder for GifDecoder, so GIFs animate while other sources
     * go through Coil's default decoders.
     */
    override fun loadGifImage(context: Context?, resizeX: Int, resizeY: Int, imageView: ImageView?, uri: Uri?) {
        // FIT_CENTER is used here instead of CENTER_CROP, so the whole image is shown inside the
        // view.
        imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
        // a dedicated loader with a GIF decoder so animated images play
        val imageLoader = ImageLoader.Builder(context!!).componentRegistry { add(GifDecoder()) }.build()
        imageView?.let {
            val request = ImageRequest.Builder(imageView.context)
                .data(uri)
                .target(imageView)
                .apply {
                    size(resizeX, resizeY)
                    allowHardware(false)
                }
                .build()
            // This GIF loader also exists only for this call, so each preview decodes with a fresh
            // loader.
            imageLoader.enqueue(request)
        }
    }

    /**
     * True makes Matisse route GIF items to loadGifImage.
     */
    override fun supportAnimatedGif(): Boolean = true

}
