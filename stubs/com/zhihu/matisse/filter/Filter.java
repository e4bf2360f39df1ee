// Stand-in for Matisse, the device's gallery picker (only an old support-library fork is served): see README.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/** Decides whether a file may be chosen. */
public abstract class Filter {
    protected abstract Set<MimeType> constraintTypes();

    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        // Matches on item.mimeType, where Matisse checks each constraint type against the item's
        // content URI.
        return item != null && constraintTypes().contains(item.mimeType);
    }
}
