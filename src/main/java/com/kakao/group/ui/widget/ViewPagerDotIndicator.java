/*
 * Shows one dot per pager page in a horizontal row, and marks the current page by putting its dot
 * in the selected state. setTotalCount rebuilds the dots, setCurrentIndex moves the mark, and
 * getCurrentIndex reads it back from the children.
 */
package com.kakao.group.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.group.R;
import com.kakao.group.util.DisplayUtils;

public class ViewPagerDotIndicator extends LinearLayout {

    private int selectedDrawableRes;
    private int dotMargin;
    private int totalCount;

    public ViewPagerDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttrs(attrs);
    }

    public ViewPagerDotIndicator(Context context) {
        super(context);
        applyAttrs(null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ViewPagerDotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttrs(attrs);
    }

    private void applyAttrs(AttributeSet attrs) {
        // The built-in indicator drawable and a 6 dp gap are the defaults, used when attributes
        // are absent or leave these values unset.
        selectedDrawableRes = R.drawable.select_pager_indicator;
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerDotIndicator);
            try {
                selectedDrawableRes = typedArray.getResourceId(R.styleable.ViewPagerDotIndicator_dotDrawable, R.drawable.select_pager_indicator);
                dotMargin = typedArray.getDimensionPixelSize(R.styleable.ViewPagerDotIndicator_dotMargin, DisplayUtils.dpToPx(6f));
            } finally {
                typedArray.recycle();
            }
        } else {
            dotMargin = DisplayUtils.dpToPx(6f);
        }

        setOrientation(HORIZONTAL);
        setFocusable(false);
        setClickable(false);
    }

    public void setTotalCount(int totalCount) {
        // Only a changed count rebuilds the dots. Calling again with the same count keeps the
        // current selection instead of resetting it to the first dot.
        if (this.totalCount != totalCount) {
            this.totalCount = totalCount;
            removeAllViews();

            ImageView itemView;
            LinearLayout.LayoutParams layoutParam;
            for (int i = 0; i < totalCount; ++i) {
                itemView = new ImageView(getContext());
                itemView.setImageResource(selectedDrawableRes);
                itemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every dot but the last gets a right margin, so 4 dots get 3 gaps and the row has
                // no trailing space.
                if (i != totalCount - 1) {
                    layoutParam.rightMargin = dotMargin;
                }

                addView(itemView, layoutParam);
            }
            setCurrentIndex(0);
            requestLayout();
        }
    }

    public void setCurrentIndex(int currentIndex) {
        for (int i = 0; i < totalCount; ++i) {
            // An index outside 0 to totalCount - 1 leaves no dot selected.
            getChildAt(i).setSelected(i == currentIndex);
        }
    }

    public int getCurrentIndex() {
        for (int i = 0; i < totalCount; ++i) {
            if (getChildAt(i).isSelected()) {
                return i;
            }
        }
        // Also returned when no dot is selected, so that case looks the same as the first page.
        return 0;
    }

}
