// Stand-in for MNImageBrowser, which no registry here serves: see README.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/** Opens the browser screen on the images, at the current position, through the engine. */
public class MNImageBrowser {
    static ImageEngine engine;
    private final Context context;
    private ArrayList<String> images = new ArrayList<>();
    private int position;
    private ImageEngine imageEngine;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        this.position = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> images) {
        this.images = images;
        return this;
    }

    public void show() {
        engine = imageEngine;
        context.startActivity(new Intent(context, ImageBrowserActivity.class)
                .putStringArrayListExtra("images", images)
                .putExtra("position", position));
    }
}
