/*
 * Shows the emoticon panel content by inflating its layout into this BaseItemLayout once, from
 * either constructor.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.kakao.group.R;

public final class PanelEmoticonContentView extends BaseItemLayout {
  public PanelEmoticonContentView(Context context) {
    super(context);
    this.initView();
  }

  public PanelEmoticonContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initView();
  }

  private void initView() {
    inflate(this.getContext(), R.layout.panel_emoticon_content, this);
  }
}
