/*
 * Row of dot images that mirrors a pager. setPageCount rebuilds one dot per page using the
 * drawable from setIndicatorResource, and setCurrentIndex moves the selected state between dots.
 * The selected index survives a rebuild, so its dot is selected again if it still exists.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.group.R;

public class ViewPagerIndicator extends LinearLayout {
    private static final Object LOCK = new Object();
    private int pageCount;
    private int currentIndex;
    private int indicatorResource;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorResource(final int indicatorResource) {
        this.indicatorResource = indicatorResource;
    }

    public void setPageCount(final int pageCount) {
        this.pageCount = pageCount;
        this.removeAllViews();

        // A single page shows no dots. Zero pages also leaves the row empty, because the loop
        // below does not run.
        if (pageCount == 1) {
            return;
        }

        this.setGravity(Gravity.CENTER_VERTICAL);

        final Context context = this.getContext();
        final int rightMargin =
                context.getResources().getDimensionPixelSize(R.dimen.pager_indicator_right_margin);

        for (int i = 0; i < pageCount; ++i) {
            final ImageView dot = new ImageView(context);
            dot.setImageResource(this.indicatorResource);
            this.addView(dot);

            // Every dot except the last gets the right margin, so spacing sits only between dots.
            if (i < pageCount - 1) {
                final LayoutParams params = (LayoutParams) dot.getLayoutParams();
                params.rightMargin = rightMargin;
                dot.setLayoutParams(params);
            }

            if (i == this.currentIndex) {
                dot.setSelected(true);
            }
        }
    }

    public void setCurrentIndex(final int index) {
        // Indexes outside 0 to pageCount-1 throw. With one page no dots exist, so the child-count
        // checks below skip the selection changes.
        if (index < 0 || index >= this.pageCount) {
            throw new IndexOutOfBoundsException("index must > 0 and index > " + pageCount
                    + ", index = " + index);
        }

        if (this.currentIndex < this.getChildCount()) {
            this.getChildAt(this.currentIndex).setSelected(false);
        }
        if (index < this.getChildCount()) {
            this.getChildAt(index).setSelected(true);
        }
        this.currentIndex = index;
    }
}
