// Stand-in for the ImageSelector library's ImageLoader: the app supplies how a picture file is
// shown in an ImageView. Serializable because it travels inside ImageConfig in an Intent.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
