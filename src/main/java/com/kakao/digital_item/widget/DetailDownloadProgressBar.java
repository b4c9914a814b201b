/*
 * Shows download progress in an inflated layout: updateProgress clamps the byte counts, turns them
 * into a whole percentage and megabyte text, and writes these into a progress bar and two labels.
 * A cancel button forwards clicks to a CancelListener. The child views are looked up on the first
 * update that finds them and are cached in fields afterwards.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.util.log.Logger;

public class DetailDownloadProgressBar extends FrameLayout {
  private long downloadedBytes;
  private long totalBytes;
  /**
   * Total in megabytes (bytes divided by 1048576), recomputed only when updateProgress sees a
   * different total.
   */
  private float totalMegabytes;
  private ProgressBar progressBar;
  private TextView infoText;
  private TextView percentText;
  private DetailDownloadProgressBar.CancelListener cancelListener;

  public DetailDownloadProgressBar(Context context) {
    super(context);
    this.initView();
  }

  public DetailDownloadProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initView();
  }

  private void initView() {
    inflate(this.getContext(), R.layout.download_progress, this);
  }

  /**
   * Colors the first child, the root of the inflated layout, instead of this frame; with no child
   * the call does nothing.
   */
  public void setBackgroundColor(int backgroundColor) {
    View v = this.getChildAt(0);
    if(v != null) {
      v.setBackgroundColor(backgroundColor);
    }

  }

  public void setTopDividerVisible(boolean visible) {
    View v = this.findViewById(R.id.top_divider);
    if(v != null) {
      v.setVisibility(visible?View.VISIBLE:View.GONE);
    }

  }

  /**
   * Example: 5242880 downloaded of 10485760 gives percent 50, "50%" and "5.00 / 10.00MB". A
   * downloaded value above the total is cut down to the total first, so the bar stops at 100.
   */
  public final void updateProgress(long downloaded, long total) {
    if(this.totalBytes != total) {
      this.totalBytes = total;
      this.totalMegabytes = (float)this.totalBytes / 1048576.0F;
    }

    this.downloadedBytes = downloaded;
    if(this.downloadedBytes > this.totalBytes) {
      this.downloadedBytes = this.totalBytes;
    }

    if(this.progressBar == null) {
      this.progressBar = (ProgressBar)this.findViewById(R.id.download_progress_bar);
    }

    if(this.infoText == null) {
      this.infoText = (TextView)this.findViewById(R.id.download_info_text);
    }

    if(this.percentText == null) {
      this.percentText = (TextView)this.findViewById(R.id.download_percent_text);
    }

    if(this.progressBar != null && this.infoText != null && this.percentText != null) {
      // A zero total would divide by zero below, so fixed zero text is shown instead.
      if(this.totalBytes == 0L) {
        this.progressBar.setProgress(0);
        this.percentText.setText("0%");
        this.infoText.setText("0.00 / 0.00MB");
      } else {
        int percent = (int)(this.downloadedBytes * 100L / this.totalBytes);
        if(percent > 100) {
          percent = 100;
        }

        this.progressBar.setProgress(percent);
        this.percentText.setText(String.format("%d%%", new Object[]{Integer.valueOf(percent)}));
        this.infoText.setText(String.format("%.2f / %.2fMB", new Object[]{Float.valueOf((float)this.downloadedBytes / 1048576.0F), Float.valueOf(this.totalMegabytes)}));
      }
    } else {
      // The counts are still stored, and the next call retries the lookups.
      Logger.d("does not attached to window yet.");
    }

  }

  public void setOnCancelClickListener(DetailDownloadProgressBar.CancelListener listener) {
    this.cancelListener = listener;
    // The click handler reads the field when clicked, so passing null makes clicks do nothing.
    this.findViewById(R.id.download_cancel_btn).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if(DetailDownloadProgressBar.this.cancelListener != null) {
          DetailDownloadProgressBar.this.cancelListener.onCancel();
        }
      }
    });
  }

  public interface CancelListener {
    void onCancel();
  }
}
