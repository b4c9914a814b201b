package com.kakao.group.ui.activity.media;

/**
 * Where a picture is picked from.
 */
public enum MediaPicker {
    ALBUM
}
