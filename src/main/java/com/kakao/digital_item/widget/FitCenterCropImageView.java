/*
 * Scales its drawable through the image matrix so that the image covers the whole view and the
 * overflow is cropped. With CropType BOTTOM the image is also shifted so its bottom edge meets the
 * view's bottom. The matrix is rebuilt in setFrame each time the view's bounds are set.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitCenterCropImageView extends ImageView {
  private int cropType;

  public FitCenterCropImageView(Context context) {
    super(context);
    this.cropType = FitCenterCropImageView.CropType.CENTER;
    this.setScaleType(ScaleType.MATRIX);
  }

  public FitCenterCropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.cropType = FitCenterCropImageView.CropType.CENTER;
    this.setScaleType(ScaleType.MATRIX);
  }

  /**
   * Takes effect at the next setFrame, since the matrix is rebuilt only there.
   */
  public void setCropType(int type) {
    this.cropType = type;
  }

  protected boolean setFrame(int l, int t, int r, int b) {
    if(this.getDrawable() != null) {
      float viewHeight = (float)(b - t);
      float drawableWidth = (float)this.getDrawable().getIntrinsicWidth();
      float drawableHeight = (float)this.getDrawable().getIntrinsicHeight();
      Matrix m = this.getImageMatrix();
      float scaleW = (float)(r - l) / drawableWidth;
      float scaleH = viewHeight / drawableHeight;
      // Taking the larger ratio makes both scaled sides at least as large as the view.
      float scale = scaleH > scaleW?scaleH:scaleW;
      int dy = 0;
      // Example: a 100x100 view and a 50x100 drawable give scale 2 and an image 200 pixels tall;
      // intrinsicHeight is -100, dy is 100, and the image moves up 100 pixels.
      if(this.cropType == FitCenterCropImageView.CropType.BOTTOM) {
        // dy is how far the scaled image overflows the view height; the scaled image is shifted up
        // by it. For other crop types no shift is applied.
        int intrinsicHeight = (int)(viewHeight - drawableHeight * scale);
        dy = intrinsicHeight * -1;
      }

      m.setScale(scale, scale);
      m.postTranslate(0.0F, (float)-dy);
      this.setImageMatrix(m);
    }

    return super.setFrame(l, t, r, b);
  }

  public static final class CropType {
    public static final int CENTER = 1;
    public static final int BOTTOM = 2;

    protected CropType() {
    }
  }
}
