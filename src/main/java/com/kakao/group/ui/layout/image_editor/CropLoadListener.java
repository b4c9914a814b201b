/*
 * Glide listener for the crop screen's image load. On success it puts the bitmap into the zoomable
 * view and defers crop setup to CropApplyRunnable until the next pre-draw. On failure it logs,
 * shows a generic error toast and finishes the hosting activity.
 */
package com.kakao.group.ui.layout.image_editor;

import android.app.Activity;
import android.graphics.Bitmap;

import com.kakao.group.R;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.LogHelper;
import com.kakao.group.util.ViewUtils;

public class CropLoadListener implements com.bumptech.glide.request.RequestListener {
  final ImageCropLayout layout;

  public CropLoadListener(ImageCropLayout layout) {
    this.layout = layout;
  }

  @Override public final boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
    LogHelper.Logger.logError(e);
    DialogHelper.showToast(R.string.toast_for_unknown_error);
    ((Activity) layout.rootView.getContext()).finish();
    return true;
  }

  @Override public final boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
    Bitmap bitmap = (Bitmap) resource;
    layout.imageView.setImageBitmap(bitmap);
    ViewUtils.runOnPreDraw(layout.rootView, new CropApplyRunnable(layout, layout.cropInfo.getCropRect()));
    // Returning true marks the event as handled for Glide, which is why this listener sets the
    // bitmap on the view itself.
    return true;
  }
}
