/*
 * Shows one sticker preview inside a relative layout that may also hold buttons and text views,
 * which are left alone. setEmoticonResource finds or inflates the preview child and keeps the
 * current resource in that child's tag. For an equal resource it replays the show animation;
 * otherwise it loads the new image. With auto-hiding on, each newly loaded image schedules a call
 * to the AutoHidingListener five seconds later, and that pending call is dropped when a new
 * resource arrives or the view is detached. onLayout can pull the preview up with negative top
 * padding, which paddingTop passes on to previews inflated later.
 */
package com.kakao.digital_item.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;

public final class EmoticonPreviewLayout extends RelativeLayout {
  private Animation showAnimation;
  /**
   * Full preview height in pixels, read from a dimension resource; onLayout compares the laid-out
   * height against it.
   */
  private int height;
  private Runnable hideRunnable;
  private boolean autoHiding;
  /**
   * Top padding last applied by onLayout; newly inflated previews start with it.
   */
  private int paddingTop;
  private EmoticonPreviewLayout.AutoHidingListener autoHidingListener;
  private boolean needsRelayout = false;

  public EmoticonPreviewLayout(Context context) {
    super(context);
    this.initView();
  }

  public EmoticonPreviewLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initView();
  }

  public EmoticonPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.initView();
  }

  private void initView() {
    this.showAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.emoticon_preview_anim);
    this.height = Math.round(this.getResources().getDimension(R.dimen.emoticon_preview_layout_height));
  }

  /**
   * Removing the pending hide callback keeps it from firing after the view has left the window.
   */
  protected final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.cancelAutoHide();
  }

  private void cancelAutoHide() {
    if(this.hideRunnable != null) {
      this.removeCallbacks(this.hideRunnable);
      this.hideRunnable = null;
    }

  }

  public final void setEmoticonResource(ItemResource res) {
    ItemResource.ResourceType type = res.type;
    int count = this.getChildCount();
    ItemResource prevRes = null;
    View view = null;

    int i;
    // Buttons and text views are skipped. A tagged preview of the same type ends the search and is
    // reused; after a removal, i is stepped back because the next child moves into that index.
    for(i = 0; i < count; ++i) {
      view = this.getChildAt(i);
      if(view == null || view instanceof ImageButton || view instanceof TextView) {
        view = null;
      } else {
        Object tag = view.getTag();
        if(tag != null) {
          prevRes = (ItemResource)tag;
          if(prevRes.type == type) {
            break;
          }

          // a preview of another type is hidden and removed
          switch(prevRes.type){
            case STICKER:
            default:
              view.findViewById(R.id.sticker_image).setVisibility(View.GONE);
          }

          this.removeView(view);
          --i;
          view = null;
        }
      }
    }

    // No reusable preview was found, so a new one is inflated; its layout tag, if any, becomes
    // prevRes for the equality check below.
    if(view == null) {
      switch(type){
        case STICKER:
        default:
          view = inflate(this.getContext(), R.layout.emoticon_preview_item_sticker, null);
          view.setPadding(0, this.paddingTop, 0, 0);
          prevRes = (ItemResource)view.getTag();
          this.addView(view);
      }
    }

    // Any pending hide is cancelled here, so showing an equal resource again keeps the preview up
    // with no new timer.
    if(this.autoHiding) {
      this.cancelAutoHide();
    }

    switch(type){
      case STICKER:
      default:
        ImageView imageView = (ImageView)view.findViewById(R.id.sticker_image);
        imageView.setVisibility(View.VISIBLE);
        // An equal resource means the image is already loaded, so only the visibility, the tag and
        // the animation are redone.
        if(prevRes != null && prevRes.equals(res)) {
          this.setVisibility(View.VISIBLE);
          view.setTag(res);
          view.startAnimation(this.showAnimation);
        } else {
          ImageLoaderImpl.InstanceHolder.getInstance().load(imageView, res.imageUrl);
          view.setTag(res);
          if(this.autoHiding) {
            this.cancelAutoHide();
            if(this.hideRunnable == null) {
              this.hideRunnable = new Runnable() {
                public void run() {
                  if(EmoticonPreviewLayout.this.autoHidingListener != null) {
                    EmoticonPreviewLayout.this.autoHidingListener.onHidden();
                  }

                }
              };
            }

            // After 5000 ms the callback only notifies the listener; hiding the view is left to
            // that listener.
            this.postDelayed(this.hideRunnable, 5000L);
          }
        }
    }

  }

  @SuppressLint({"DrawAllocation"})
  protected final void onLayout(boolean changed, int l, int t, int r, int b) {
    boolean paddingChanged = false;
    if(changed && this.needsRelayout) {
      Object item = null;

      for(int i = 0; i < this.getChildCount(); ++i) {
        item = this.getChildAt(i);
        if(item == null) {
          break;
        }

        if(!(item instanceof ImageButton) && !(item instanceof TextView)) {
          break;
        }
      }

      if(item != null) {
        // Example: with height 100 and a laid-out height of 60, h is below 90, so the preview gets
        // top padding -20, half of the 40 missing pixels. When h is back within 10 of height, a
        // negative padding is reset to 0.
        int h = b - t;
        if(h < this.height - 10) {
          int newPaddingTop = -((this.height - h) / 2);
          if(((View)item).getPaddingTop() != newPaddingTop) {
            ((View)item).setPadding(0, newPaddingTop, 0, 0);
            paddingChanged = true;
          }
        } else if(((View)item).getPaddingTop() < 0) {
          ((View)item).setPadding(0, 0, 0, 0);
          paddingChanged = true;
        }

        if(paddingChanged) {
          this.paddingTop = ((View)item).getPaddingTop();
          final View finalItem = (View)item;
          // The new layout is requested in a posted runnable so it runs after the current layout
          // pass.
          this.post(new Runnable() {
            public void run() {
              finalItem.requestLayout();
            }
          });
        }
      }
    }

    super.onLayout(changed, l, t, r, b);
  }

  public final void setAutoHiding(boolean hiding) {
    this.autoHiding = hiding;
  }

  public final void setOnAutoHidingListener(EmoticonPreviewLayout.AutoHidingListener listener) {
    this.autoHidingListener = listener;
  }

  public interface AutoHidingListener {
    void onHidden();
  }
}
