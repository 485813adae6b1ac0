// Stand-in for the ImageSelector library's ImageConfig: the picker settings, made with Builder
// and passed to ImageSelectorActivity in its Intent. Only the builder methods the app calls are
// here. There is no camera in this stand-in, so showCamera() changes nothing.
package com.yancy.imageselector;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageConfig implements Serializable {

    ImageLoader imageLoader;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    boolean multiSelect;
    int maxSize = 9;
    ArrayList<String> pathList = new ArrayList<>();
    String filePath;
    int requestCode;

    private ImageConfig() {
    }

    public static class Builder {

        private final ImageConfig config = new ImageConfig();

        public Builder(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            config.multiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** The paths that start out selected. The list is copied. */
        public Builder pathList(ArrayList<String> pathList) {
            config.pathList = new ArrayList<>(pathList);
            return this;
        }

        /** A picture folder, absolute or relative to external storage, that is listed too. */
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder requestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }

    /** How many pictures may be chosen: 1 unless mutiSelect() was called. */
    int getMaxSize() {
        return multiSelect ? maxSize : 1;
    }
}
