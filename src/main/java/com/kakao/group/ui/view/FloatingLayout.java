/*
 * Lays children out left to right in wrapped rows, starting a new row whenever the next child plus
 * its margins would pass the width inside the padding. onMeasure runs the wrapping pass to size
 * the view and stores the row count and the content height without padding in fields. onLayout
 * reads those fields, so it relies on a measure pass having run first; it repeats the same
 * wrapping rule to find row breaks and hands each row to layoutLine. The vertical part of gravity
 * places the block of rows, and the horizontal part places children within each row.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.kakao.group.R;


public class FloatingLayout extends ViewGroup {

    /**
     * Combined Gravity flags; onLayout reads the vertical mask and layoutLine reads the horizontal
     * mask.
     */
    private int gravity = Gravity.LEFT | Gravity.TOP;
    /**
     * Content height summed over all rows, without padding, written by onMeasure and read by
     * onLayout for vertical placement.
     */
    private int totalHeight;
    /**
     * Number of rows found by the last onMeasure; it is at least 1 even with no children.
     */
    private int lineCount;
    /**
     * Under FILL_HORIZONTAL, true also puts free space before the first and after the last child
     * of each row; false puts it only between children.
     */
    private boolean justify;

    /**
     * Children get FrameLayout.LayoutParams so their margins are available; onMeasure, onLayout
     * and layoutLine all cast to that type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Together with checkLayoutParams, this makes ViewGroup convert other params passed through
     * addView into FrameLayout.LayoutParams.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new FrameLayout.LayoutParams(p);
    }

    public FloatingLayout(Context context) {
        super(context);
    }

    public FloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:gravity of the styleable is read, as gravity flags. Without it the gravity stays
        // left|top.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FloatingLayout);
        gravity = arr.getInt(R.styleable.FloatingLayout_android_gravity, gravity);
        arr.recycle();
    }

    /**
     * Same as the two-argument constructor, but android:gravity may also come from the default
     * style attribute.
     */
    public FloatingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FloatingLayout, defStyle, 0);
        gravity = arr.getInt(R.styleable.FloatingLayout_android_gravity, gravity);
        arr.recycle();
    }

    /**
     * Takes effect at the next layout pass, because the setter itself requests no layout.
     */
    public void setJustify(boolean justify) {
        this.justify = justify;
    }

    /**
     * Each child is measured against at most the inner width, with the height of finished rows
     * counted as used. It then joins the current row, or starts a new row if it would overflow. A
     * row's height is its tallest child plus margins. Example: an inner width of 100 and children
     * 40, 50 and 30 wide give rows 40+50 and 30, so maxWidth is 90.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int maxWidth = 0;
        int lineHeight = 0;
        int lineWidth = 0;
        int totalHeight = 0;
        int lineCount = 1;

        int childRightWithMargin;
        int childBottomWithMargin;

        FrameLayout.LayoutParams lp;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            lp = (FrameLayout.LayoutParams) child.getLayoutParams();

            // heightUsed is the total height of the rows finished so far, without the current row.
            measureChildWithMargins(
                    child,
                    MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), 0,
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST), totalHeight);

            childRightWithMargin = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            childBottomWithMargin = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;

            // Wrap rule; onLayout uses the same comparison, so the rows it lays out match the
            // measured ones.
            if (lineWidth + childRightWithMargin > availableWidth) {
                lineWidth = 0;
                totalHeight += lineHeight;
                lineHeight = 0;
                lineCount++;
            }

            lineWidth += childRightWithMargin;
            maxWidth = Math.max(lineWidth, maxWidth);
            lineHeight = Math.max(childBottomWithMargin, lineHeight);
        }

        // Adds the last row, which the loop never closes.
        totalHeight += lineHeight;

        // Stored before padding is added, so onLayout can set them against the inner height.
        this.lineCount = lineCount;
        this.totalHeight = totalHeight;

        maxWidth += +getPaddingLeft() + getPaddingRight();
        totalHeight += getPaddingTop() + getPaddingBottom();

        // Respects minWidth and minHeight. An EXACTLY spec then overrides the content size, while
        // AT_MOST and UNSPECIFIED both keep the content size as it is.
        maxWidth = Math.max(getSuggestedMinimumWidth(), maxWidth);
        totalHeight = Math.max(getSuggestedMinimumHeight(), totalHeight);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : maxWidth,
                (heightMode == MeasureSpec.EXACTLY) ? heightSize : totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int leftPadding = getPaddingLeft();
        final int rightPadding = getPaddingRight();
        final int topPadding = getPaddingTop();
        final int bottomPadding = getPaddingBottom();

        int availableWidth = getMeasuredWidth() - leftPadding - rightPadding;
        int availableHeight = getMeasuredHeight() - topPadding - bottomPadding;

        int currentTop = topPadding;

        // gravityVertical
        int gravityVertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // Any other vertical gravity leaves currentTop at the top padding, which places the content at the top.
        switch (gravityVertical) {
            case Gravity.TOP:
                break;
            case Gravity.CENTER_VERTICAL:
                // Centres the rows in the inner height; for example, an inner height of 300 and
                // content of 200 put the first row 50 below the top padding.
                currentTop = topPadding + (availableHeight - this.totalHeight) / 2;
                break;
            case Gravity.BOTTOM:
                currentTop = getMeasuredHeight() - bottomPadding - this.totalHeight;
                break;
        }

        int lineHeight = 0;
        int lineWidth = 0;

        int lineStartIndex = 0;
        int justifySpace = 0;
        // FILL_VERTICAL matches no case above and spreads the free height into lineCount + 1 equal
        // gaps: above the first row, between rows and below the last. Example: an inner height of
        // 300, content of 200 and 3 rows give gaps of 25. Integer division leaves any remainder at
        // the bottom.
        if (gravityVertical == Gravity.FILL_VERTICAL) {
            justifySpace = (availableHeight - this.totalHeight) / (this.lineCount + 2 - 1);
            currentTop = topPadding + justifySpace;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

            int childWidthWithMargin = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeightWithMargin = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A row closes just before the child that would overflow, and it covers lineStartIndex
            // up to, but not including, i.
            if (lineWidth + childWidthWithMargin > availableWidth) {
                layoutLine(lineStartIndex, i, currentTop);

                // The next row starts below the tallest child of the closed row plus the vertical
                // gap, which is 0 unless FILL_VERTICAL is set.
                currentTop += lineHeight + justifySpace;
                lineHeight = 0;

                lineWidth = 0;
                lineStartIndex = i;
            }
            lineWidth += childWidthWithMargin;
            lineHeight = Math.max(lineHeight, childHeightWithMargin);
        }

        // Lays out the last row; with no children this is the empty range 0..0 and places nothing.
        layoutLine(lineStartIndex, childCount, currentTop);
    }

    /**
     * Lays out children from startIndex up to, but not including, lastIndex as one row whose top
     * is currentTop. It first sums their widths with margins to find the free horizontal space.
     */
    private void layoutLine(int startIndex, int lastIndex, int currentTop) {
        int space = 0;
        int lineHeight = 0;

        int childSum = 0;
        for (int i = startIndex; i < lastIndex; i++) {
            View child = getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

            childSum += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }

        int gravityHorizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int currentLeft;
        switch(gravityHorizontal) {
            case Gravity.RIGHT:
                currentLeft = getMeasuredWidth() - getPaddingRight() - childSum;
                break;
            case Gravity.CENTER_HORIZONTAL:
                currentLeft = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - childSum) / 2;
                break;
            // LEFT, FILL_HORIZONTAL and any other horizontal value all start at the left padding.
            case Gravity.LEFT:
            case Gravity.FILL_HORIZONTAL:
            default:
                currentLeft = getPaddingLeft();
        }

        // In a FILL_HORIZONTAL row of two or more children, the free width is split into n - 1
        // gaps, or n + 1 when justify adds gaps at both ends. Example: a free width of 60 and 4
        // children give 20 without justify and 12 with it. A single child gets no spacing and
        // stays at the left.
        if (gravityHorizontal == Gravity.FILL_HORIZONTAL && (lastIndex - startIndex) > 1) {
            space = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - childSum) / ((justify ? 2 : 0) + (lastIndex - startIndex - 1));
        }

        int justifySpace = space;
        // Leading gap for justify; space is 0 outside FILL_HORIZONTAL, so this then moves nothing.
        if (justify) {
            currentLeft += justifySpace;
        }

        for (int i = startIndex; i < lastIndex; i++) {
            View child = getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

            // The child sits inside its margins, and the cursor then moves past its right margin
            // plus the gap.
            int childLeft = currentLeft + lp.leftMargin;
            int childTop = currentTop + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            currentLeft += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin + space;
        }
    }
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams;
    }
}
