package com.kakao.group.ui.widget;

/**
 * Told when an ActivityImageView has shown its loaded image.
 */
public interface ImageLoadedListener {
    void onImageLoaded();
}
