// Stand-in for Matisse, the device's gallery picker (only an old support-library fork is served): see README.
package com.zhihu.matisse;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** What the picker screen is to offer: the choice made in the last SelectionCreator. */
final class SelectionSpec {
    /**
     * These are plain static fields, where Matisse keeps a SelectionSpec singleton instance.
     */
    static Set<MimeType> mimeTypes;
    static int maxSelectable = 1;
    static int themeId;
    static ImageEngine imageEngine;
    static List<Filter> filters = new ArrayList<>();

    private SelectionSpec() {
    }
}
