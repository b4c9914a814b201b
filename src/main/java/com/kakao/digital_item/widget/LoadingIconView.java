/*
 * Draws an animated loading icon: a colored bar is painted inside the bitmap's margins and the
 * icon bitmap is drawn on top. A runnable reposted every 80 ms moves the boundary between the bar
 * color and the next color leftward by step pixels. Once the boundary passes minPos it jumps back
 * to the right and the next color is used. The loop starts on attach or when the view is set
 * visible, and stops on detach or any other visibility. Only a BitmapDrawable gets the bar.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.kakao.group.R;

public class LoadingIconView extends ImageView {
  /**
   * Paint colors used in turn: the bar takes one entry and the area right of currentPos takes the
   * next, wrapping at the end.
   */
  private static final int[] colors = new int[]{-1059808, -12800089, -1278612};
  private int margin;
  private int minPos;
  private int maxPos;
  private int currentPos;
  private int step;
  private int colorIndex = 0;
  private Runnable animRunnable;
  private Paint paint;

  public LoadingIconView(Context context) {
    super(context);
    this.setSmallSize(false);
  }

  public LoadingIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setSmallSize(false);
  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.startAnimation();
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.stopAnimation();
  }

  /**
   * Only one loop runs at a time, because a second call finds animRunnable already set.
   */
  private void startAnimation() {
    if(this.animRunnable == null) {
      this.animRunnable = new Runnable() {
        public void run() {
          // Example: a 30 px margin gives step 7. With a 100 px bitmap maxPos is 70, so currentPos
          // goes 70, 63, ... 35; then 28 falls below 30 and it resets to 70 with the next color.
          LoadingIconView.this.currentPos -= LoadingIconView.this.step;
          if(LoadingIconView.this.currentPos < LoadingIconView.this.minPos) {
            LoadingIconView.this.currentPos = LoadingIconView.this.maxPos;
            ++LoadingIconView.this.colorIndex;
            if(LoadingIconView.this.colorIndex >= LoadingIconView.colors.length) {
              LoadingIconView.this.colorIndex = 0;
            }
          }

          LoadingIconView.this.invalidate();
          // The null check lets stopAnimation, or onDraw without a bitmap, end the loop at the
          // next tick.
          if(LoadingIconView.this.animRunnable != null) {
            LoadingIconView.this.postDelayed(LoadingIconView.this.animRunnable, 80L);
          }

        }
      };
      this.postDelayed(this.animRunnable, 80L);
    }

  }

  private void stopAnimation() {
    if(this.animRunnable != null) {
      this.removeCallbacks(this.animRunnable);
      this.animRunnable = null;
    }

  }

  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if(visibility == View.VISIBLE) {
      this.startAnimation();
    } else {
      this.stopAnimation();
    }

  }

  protected void onDraw(Canvas canvas) {
    if(this.getDrawable() != null && this.getDrawable() instanceof BitmapDrawable) {
      BitmapDrawable loadIcon = (BitmapDrawable)this.getDrawable();
      Bitmap bitmap = loadIcon.getBitmap();
      int barColor = colors[this.colorIndex];
      int bgColor = colors[this.colorIndex + 1 >= colors.length?0:this.colorIndex + 1];
      if(this.paint == null) {
        this.paint = new Paint();
      }

      // maxPos follows the current bitmap width, so it is set only by drawing; the bar is skipped
      // when the bitmap is narrower than twice the margin.
      this.maxPos = bitmap.getWidth() - this.margin;
      if(this.maxPos >= this.margin) {
        this.paint.setAntiAlias(true);
        this.paint.setColor(barColor);
        canvas.drawRect((float)this.minPos, (float)this.minPos, (float)this.currentPos, (float)this.maxPos, this.paint);
        if(this.currentPos < this.maxPos) {
          this.paint.setColor(bgColor);
          canvas.drawRect((float)this.currentPos, (float)this.minPos, (float)this.maxPos, (float)this.maxPos, this.paint);
        }
      }

      canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.paint);
    } else {
      super.onDraw(canvas);
      // Clearing the field stops the loop after its next tick, so a later startAnimation can begin
      // a new one.
      this.animRunnable = null;
    }

  }

  /**
   * The margin is in pixels; step is a quarter of it, rounded down.
   */
  private void setMargin(int value) {
    this.margin = value;
    this.minPos = this.margin;
    this.maxPos = this.margin;
    this.currentPos = this.margin;
    this.step = this.margin / 4;
  }

  /**
   * Small size uses a 7 dp margin with the small drawable; otherwise a 15 dp margin with the
   * normal drawable.
   */
  public void setSmallSize(boolean smallSize) {
    int marginValue = 15;
    int resId = R.drawable.img_loading;
    if(smallSize) {
      marginValue = 7;
      resId = R.drawable.img_loading_s;
    }

    // The margin is converted from dp to pixels.
    this.setMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)marginValue, this.getResources().getDisplayMetrics()));
    this.setImageResource(resId);
  }
}
