/*
 * A square view that centres a count below its horizontal middle and stacks an optional
 * description and a title above that middle. Its three children come from the inflated layout and
 * are found by id in onFinishInflate, which must run before measure or layout use them. The
 * margins read there stay fixed afterwards.
 */
package com.kakao.group.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.widget.CustomEllipsizeTextView;

public class GroupListInvitationView extends ViewGroup {
    public CustomEllipsizeTextView titleView;
    public TextView countView;
    public TextView countDescView;

    public String message = null;
    /**
     * Top margin of countView and bottom margin of countDescView, each captured once at inflation;
     * later changes to the children's params are not picked up.
     */
    int countTopMargin;
    int descBottomMargin;

    public GroupListInvitationView(Context context) {
        super(context);
    }

    public GroupListInvitationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupListInvitationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout must contain tv_title as a CustomEllipsizeTextView, plus TextViews tv_count and
     * tv_count_desc. The margin casts rely on generateLayoutParams returning MarginLayoutParams.
     */
    @Override
    @SuppressLint("WrongViewCast")
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (CustomEllipsizeTextView) findViewById(R.id.tv_title);
        countView = (TextView) findViewById(R.id.tv_count);
        countDescView = (TextView) findViewById(R.id.tv_count_desc);
        titleView.setEllipsisString(getContext().getString(R.string.ellipsize_str));
        titleView.setSpannableSizeBuffer(0);

        countTopMargin = ((MarginLayoutParams) countView.getLayoutParams()).topMargin;
        descBottomMargin = ((MarginLayoutParams) countDescView.getLayoutParams()).bottomMargin;
    }

    /**
     * Children are measured against the parent's specs, and the view's height is then forced to
     * its measured width, which makes it square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
        measureChild(countView, widthMeasureSpec, heightMeasureSpec);
        measureChild(countDescView, widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        // This middle line splits the square: the count hangs below it, and the other children are
        // stacked upward from it.
        int currentBottom = height / 2;
        int left;
        int top;

        left = (width - countView.getMeasuredWidth()) / 2;
        top = currentBottom + countTopMargin;
        countView.layout(left, top, left + countView.getMeasuredWidth(), top + countView.getMeasuredHeight());

        // A visible description sits descBottomMargin above the middle, with the title directly on
        // top of it. Example: height 300, a margin of 10, a description 40 tall and a title 50
        // tall put the description at 100..140 and the title at 50..100. Otherwise the title's
        // bottom is the middle line and no margin is applied.
        if (countDescView.getVisibility() == View.VISIBLE) {
            left = (width - countDescView.getMeasuredWidth()) / 2;
            currentBottom -= descBottomMargin;
            countDescView.layout(left, currentBottom - countDescView.getMeasuredHeight(), left + countDescView.getMeasuredWidth(), currentBottom);

            currentBottom -= countDescView.getMeasuredHeight();
            left = (width - titleView.getMeasuredWidth()) / 2;
            titleView.layout(left, currentBottom - titleView.getMeasuredHeight(), left + titleView.getMeasuredWidth(), currentBottom);
        } else {
            left = (width - titleView.getMeasuredWidth()) / 2;
            titleView.layout(left, currentBottom - titleView.getMeasuredHeight(), left + titleView.getMeasuredWidth(), currentBottom);
        }
    }

    /**
     * MarginLayoutParams are needed here and below so that the margin reads in onFinishInflate
     * find margin fields.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
