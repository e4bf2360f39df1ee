// Stand-in for Matisse, the device's gallery picker (only an old support-library fork is served): see README.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("jpg", "jpeg"),
    PNG("png"),
    GIF("gif"),
    BMP("bmp"),
    WEBP("webp"),
    MPEG("mpeg", "mpg"),
    MP4("mp4", "m4v"),
    QUICKTIME("mov"),
    THREEGPP("3gp");

    private final String[] extensions;

    MimeType(String... extensions) {
        this.extensions = extensions;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /**
     * Holds fewer video types than Matisse, whose ofVideo also lists types such as MKV, WEBM and
     * AVI.
     */
    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP);
    }

    /** The type of a file by its name, or null. */
    public static MimeType of(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        for (MimeType type : values()) {
            for (String extension : type.extensions) {
                if (lower.endsWith("." + extension)) {
                    return type;
                }
            }
        }
        return null;
    }
}
