/*
 * Places an auto-hiding emoticon preview centered over an anchor view and inside a bounding area,
 * by setting this view's margins in its parent RelativeLayout. After each layout it computes the
 * centered position from the anchor's coordinates and size, clamps it, and posts another layout
 * pass when the margins change. anchorView, anchorX, anchorY, maxWidth and maxHeight must be set
 * by other code in the package before the first layout.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;

public class RelativeEmoticonView extends LinearLayout {
  View anchorView;
  int anchorX;
  int anchorY;
  int maxWidth;
  int maxHeight;
  private EmoticonPreviewLayout previewLayout;
  private Runnable requestLayoutRunnable;

  public RelativeEmoticonView(Context context) {
    super(context);
    this.initView();
  }

  public RelativeEmoticonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initView();
  }

  private void initView() {
    inflate(this.getContext(), R.layout.relative_emoticon_view, this);
    this.previewLayout = (EmoticonPreviewLayout)this.findViewById(R.id.emoticon_preview);
    this.previewLayout.setAutoHiding(true);
    this.requestLayoutRunnable = new Runnable() {
      public void run() {
        RelativeEmoticonView.this.requestLayout();
      }
    };
  }

  // keeps the view inside [0, maxSize)
  private static int clamp(int value, int viewSize, int maxSize) {
    return value + viewSize >= maxSize?maxSize - viewSize - 1:(value < 0?0:value);
  }

  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int viewWidth = r - l;
    int viewHeight = b - t;
    // Example: anchorX 100, anchor width 40 and view width 200 give 20, the left edge that centers
    // the view on the anchor.
    int centeredX = this.anchorX - (viewWidth - this.anchorView.getWidth()) / 2;
    int centeredY = this.anchorY - (viewHeight - this.anchorView.getHeight()) / 2;
    int marginLeft = clamp(centeredX, viewWidth, this.maxWidth);
    int marginTop = clamp(centeredY, viewHeight, this.maxHeight);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();
    // Margins are changed only when they differ, so the posted requestLayout does not repeat once
    // the position settles.
    if(params.leftMargin != marginLeft || params.topMargin != marginTop) {
      params.setMargins(marginLeft, marginTop, 0, 0);
      this.post(this.requestLayoutRunnable);
    }

  }

  public void setEmoticonResource(ItemResource res) {
    if(this.previewLayout != null && res != null) {
      this.previewLayout.setEmoticonResource(res);
    }

  }

  public void setOnAutoHidingListener(EmoticonPreviewLayout.AutoHidingListener listener) {
    if(this.previewLayout != null) {
      this.previewLayout.setOnAutoHidingListener(listener);
    }

  }
}
