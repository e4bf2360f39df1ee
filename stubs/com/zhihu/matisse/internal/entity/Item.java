// Stand-in for Matisse, the device's gallery picker (only an old support-library fork is served): see README.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import com.zhihu.matisse.MimeType;

/** A file of the gallery. */
public class Item {
    public final Uri contentUri;
    /**
     * Matisse's Item holds the mime type as a String.
     */
    public final MimeType mimeType;
    public final long size;

    public Item(Uri contentUri, MimeType mimeType, long size) {
        this.contentUri = contentUri;
        this.mimeType = mimeType;
        this.size = size;
    }
}
