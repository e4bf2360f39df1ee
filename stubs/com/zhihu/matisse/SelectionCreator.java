// Stand-in for Matisse, the device's gallery picker (only an old support-library fork is served): see README.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;

public class SelectionCreator {
    private final Matisse matisse;

    /**
     * Unlike Matisse, this constructor takes no mime types, so SelectionSpec.mimeTypes keeps
     * whatever it held before.
     */
    SelectionCreator(Matisse matisse) {
        this.matisse = matisse;
        SelectionSpec.maxSelectable = 1;
        SelectionSpec.themeId = 0;
        SelectionSpec.filters = new ArrayList<>();
    }

    /**
     * countable, showSingleMediaType, capture and captureStrategy ignore their argument here,
     * while Matisse records each one in its selection spec.
     */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        SelectionSpec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        SelectionSpec.themeId = themeId;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        SelectionSpec.filters.add(filter);
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        SelectionSpec.imageEngine = imageEngine;
        return this;
    }

    /** Opens the picker; the chosen paths come back with this request code. */
    public void forResult(int requestCode) {
        Activity activity = matisse.activity;
        Fragment fragment = matisse.fragment;
        Intent intent = new Intent(activity, MatisseActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
