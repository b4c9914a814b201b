/*
 * Runs once the crop screen is laid out. It clamps the zoomable image and the shade's hole to the
 * on-screen bounds of the crop grid, then restores any earlier crop viewport and non-zero rotation
 * from the layout's EditInfo.
 */
package com.kakao.group.ui.layout.image_editor;

import android.graphics.Rect;
import android.graphics.RectF;

class CropApplyRunnable implements Runnable {
  final ImageCropLayout layout;
  final Rect cropRect;

  CropApplyRunnable(ImageCropLayout layout, Rect cropRect) {
    this.layout = layout;
    this.cropRect = cropRect;
  }

  @Override public void run() {
    Rect boundRect = new Rect();
    layout.gridView.getGlobalVisibleRect(boundRect);
    layout.imageView.setBound(true);
    layout.imageView.setBoundingRect(boundRect);
    layout.holeView.setHoleRect(boundRect);

    if (cropRect != null) {
      layout.imageView.setViewportRect(new RectF(cropRect));
    }

    if (layout.cropInfo.getRotateDegree() != 0) {
      layout.imageView.setOrientation(layout.cropInfo.getRotateDegree());
    }
  }
}
