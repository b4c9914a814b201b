/*
 * Inflates a download button layout with a count label; click listeners go to the inner button,
 * and the count is shown as text.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.group.R;

public class TotalDownloadButton extends FrameLayout {
  public TotalDownloadButton(Context context) {
    super(context);
    this.initView();
  }

  public TotalDownloadButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initView();
  }

  public TotalDownloadButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.initView();
  }

  private void initView() {
    inflate(this.getContext(), R.layout.total_download_button, this);
  }

  /**
   * Overridden so the listener is set on the inner download button rather than on this frame.
   */
  public void setOnClickListener(OnClickListener l) {
    this.findViewById(R.id.download_button).setOnClickListener(l);
  }

  public void setDownloadCount(int count) {
    TextView downloadCount = (TextView)this.findViewById(R.id.download_count);
    // A count of zero or less shows an empty label instead of a number.
    downloadCount.setText(count > 0?String.valueOf(count):"");
  }
}
