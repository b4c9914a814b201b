package com.kakao.group.ui.layout;

import com.kakao.group.ui.widget.SquareCropPinchZoomImageView;
import com.kakao.group.util.media.ImageSource;

/**
 * Apply on a PictureEditLayout that shows an ImageSource: rotation counts quarter turns.
 */
public interface PictureEditListener {
    void rotateAndCrop(ImageSource image, SquareCropPinchZoomImageView previewView, int rotation);
}
