package com.kakao.group.ui.activity.media;

import com.kakao.group.util.media.ImageSource;

/**
 * Receives the image that a PickerController picked.
 */
public interface MediaPickListener {
    void setSelectedMedia(ImageSource mediaSource);
}
