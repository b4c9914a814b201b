/*
 * Crop screen layout with a pinch-zoom image view, a crop grid, a shade with a punched hole, and
 * cancel and apply buttons. CropLoadListener and CropApplyRunnable load the image and size these
 * views, and they reach the package-private view fields directly. Each button writes its result
 * into cropInfo and then calls onFinish, so cropInfo must be assigned before any tap. With a null
 * callback the buttons do nothing.
 */
package com.kakao.group.ui.layout.image_editor;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.ui.layout.BaseLayout;
import com.kakao.group.ui.view.image_editor.BoundingPinchZoomImageView;
import com.kakao.group.ui.view.image_editor.PunchHoleView;

public class ImageCropLayout extends BaseLayout {
  public interface CropCallback {
    void onFinish();
  }

  public EditInfo cropInfo;

  private View cancelButton = findView(R.id.ib_cancel);
  private View applyButton = findView(R.id.ib_apply);

  BoundingPinchZoomImageView imageView = (BoundingPinchZoomImageView) findView(R.id.iv_image);
  ImageView gridView = (ImageView) findView(R.id.iv_crop_grid);
  PunchHoleView holeView = (PunchHoleView) findView(R.id.phv_shade);

  public ImageCropLayout(Context context, final CropCallback callback) {
    super(context, R.layout.image_crop_activity);

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (callback != null) {
          // Cancel clears the crop by storing width 0 and a null rectangle.
          cropInfo.setCropRect(0, null);
          callback.onFinish();
        }
      }
    });

    applyButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (callback != null) {
          // The crop region in screen coordinates, stored together with the width of the bitmap it
          // was measured against.
          Rect screenSpaceCropRect = imageView.getBoundRegionRect();
          int cropSourceWidth = 0;

          // The width stays 0 when there is no drawable, or when it is neither a BitmapDrawable
          // nor a Glide bitmap drawable.
          if (imageView.getDrawable() != null) {
            if (imageView.getDrawable() instanceof BitmapDrawable
                || imageView.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {

              if (imageView.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {
                com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable bitmapDrawable = (com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) imageView.getDrawable();
                cropSourceWidth = bitmapDrawable.getBitmap().getWidth();
              } else {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                cropSourceWidth = bitmapDrawable.getBitmap().getWidth();
              }
            }
          }

          cropInfo.setCropRect(cropSourceWidth, screenSpaceCropRect);
          callback.onFinish();
        }
      }
    });
  }
}
