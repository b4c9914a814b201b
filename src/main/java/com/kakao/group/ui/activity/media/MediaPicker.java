package com.kakao.group.ui.activity.media;

import android.app.Activity;

/**
 * Where a picture is picked from.
 */
public enum MediaPicker {
    ALBUM;

    public PickerController createController(Activity activity) {
        return new PickerController(activity);
    }
}
