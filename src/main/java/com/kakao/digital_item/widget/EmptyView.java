/*
 * Shows an empty-data placeholder whose layout is inflated on the first attach to a window. Text
 * and reload settings are kept in fields, so values set before inflation are applied on attach.
 * The image resource is not kept and only takes effect once the layout exists.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;

public class EmptyView extends FrameLayout {
  private String mainText;
  private String subText;
  private boolean reloadVisible;
  private OnClickListener reloadListener;
  private boolean inflated;

  public EmptyView(Context context) {
    super(context);
  }

  public EmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if(!this.inflated) {
      inflate(this.getContext(), R.layout.empty_no_data, this);
      this.inflated = true;
    }
    // Null or empty stored text is not reapplied, so the layout's default text stays.
    if(!TextUtils.isEmpty(this.mainText)) {
      this.setMainText(this.mainText);
    }

    if(!TextUtils.isEmpty(this.subText)) {
      this.setSubText(this.subText);
    }

    // Reapplied on every attach; with nothing stored, this hides the reload view and clears its
    // listener.
    this.setReload(this.reloadVisible, this.reloadListener);
  }

  public void setImageResource(int resId) {
    ImageView imageView = (ImageView)this.findViewById(R.id.image);
    if(imageView != null) {
      imageView.setImageResource(resId);
    }

  }

  public void setMainText(String text) {
    this.mainText = text;
    this.setTextById(R.id.text, text);
  }

  public void setSubText(String text) {
    this.subText = text;
    this.setTextById(R.id.sub_text, text);
  }

  private void setTextById(int id, String text) {
    TextView textView = (TextView)this.findViewById(id);
    if(textView != null) {
      textView.setText(text);
    }

  }

  /**
   * The values are stored before the lookup, so a call made before inflation still takes effect on
   * attach.
   */
  public final void setReload(boolean reload, OnClickListener onReload) {
    this.reloadVisible = reload;
    this.reloadListener = onReload;
    View reloadView = this.findViewById(R.id.reload);
    if(reloadView != null) {
      reloadView.setVisibility(reload?View.VISIBLE:View.GONE);
      reloadView.setOnClickListener(onReload);
    }

  }
}
