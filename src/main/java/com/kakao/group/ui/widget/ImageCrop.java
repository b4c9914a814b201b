package com.kakao.group.ui.widget;

/**
 * Views that crop their image to their bounds.
 */
public interface ImageCrop {
    enum CropPosition {
        CENTER,
    }

    void setCropPosition(CropPosition position);
}
