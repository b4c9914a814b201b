package com.kakao.group.ui.layout;

import com.kakao.group.ui.activity.media.MediaPicker;

/**
 * Events of {@link ProfileLayout}.
 */
public interface ProfileLayoutListener {
    void onPictureSourceSelected(MediaPicker type);

    void onProfileChanged();
}
