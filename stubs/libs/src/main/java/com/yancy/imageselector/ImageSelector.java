// Stand-in for the ImageSelector library's ImageSelector: opens the picker screen for a result.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

    static final String EXTRA_CONFIG = "config";

    /** Starts ImageSelectorActivity with startActivityForResult(config's requestCode). */
    public static void open(Activity activity, ImageConfig config) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, config.requestCode);
    }
}
