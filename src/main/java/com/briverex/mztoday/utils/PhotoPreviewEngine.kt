/*
 * Loads a preview from a URL string into the image browser's ImageView through Coil's shared
 * loader, asynchronously. The progress view is hidden before the request starts, so no progress
 * shows while loading, and a null ImageView loads nothing.
 */
package com.briverex.mztoday.utils

import android.content.Context
import android.view.View
import android.widget.ImageView

import coil.Coil
import coil.request.ImageRequest

import com.maning.imagebrowserlibrary.ImageEngine

class PhotoPreviewEngine : ImageEngine{
    override fun loadImage(context: Context?, url: String?, imageView: ImageView?, progressView: View?, customImageView: View?) {
        progressView?.visibility = View.GONE
        imageView?.let {
            val imageLoader = Coil.imageLoader(it.context)
            val request = ImageRequest.Builder(it.context)
                .data(url)
                .target(it)
                .build()
            imageLoader.enqueue(request)
        }
    }
}
