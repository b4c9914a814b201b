/*
 * Shows a cover image, a second image and an icon stacked in one square, centred in the view. The
 * square's side is the smaller of the view's width and height. The children are created in code at
 * construction, and setCover and setBackgroundCover fill the two images.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.ui.widget.SquareImageView;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.ImageLoader;

public class GroupCoverEditView extends ViewGroup {
    public SquareImageView coverImage;
    private SquareImageView backgroundImage;
    private ImageView coverIcon;

    public GroupCoverEditView(final Context context) {
        super(context);
        initViews(context);
    }

    public GroupCoverEditView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GroupCoverEditView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Children are added in a fixed order that decides drawing: backgroundImage is drawn over
     * coverImage, and the icon over both.
     */
    private void initViews(final Context context) {
        coverImage = new SquareImageView(context, null);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        backgroundImage = new SquareImageView(context, null);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        coverIcon = new ImageView(context);
        coverIcon.setImageResource(R.drawable.make_cover_l);

        addView(coverImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(backgroundImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(coverIcon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Children show their pressed state at once, instead of after the delay ViewGroup uses for
     * scrolling containers.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Paints the cover with a colour that ColorUtils derives from the url, then asks ImageLoader
     * to load the url into the same view.
     */
    public final void setCover(final String url) {
        coverImage.setBackgroundColor(ColorUtils.toColor(url, 0));
        ImageLoader.loadImage(url, coverImage);
    }

    /**
     * A null url clears the image with resource id 0 instead of loading anything.
     */
    public final void setBackgroundCover(final String url) {
        if (url != null) {
            ImageLoader.loadImage(url, backgroundImage);
        } else {
            backgroundImage.setImageResource(0);
        }
    }

    /**
     * Width is always the spec size. With a wrap_content height, the height becomes the smaller
     * side of the measured cover; otherwise it is the spec's height size. Layout params must
     * already be set, because getLayoutParams() is read here.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(coverImage, widthMeasureSpec, heightMeasureSpec);
        measureChild(backgroundImage, widthMeasureSpec, heightMeasureSpec);
        measureChild(coverIcon, widthMeasureSpec, heightMeasureSpec);

        final int coverIconHeightMeasureSpec;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            coverIconHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(coverImage.getMeasuredWidth(), coverImage.getMeasuredHeight()),
                    MeasureSpec.AT_MOST);
        } else {
            coverIconHeightMeasureSpec = heightMeasureSpec;
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(coverIconHeightMeasureSpec));
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int height = b - t;
        int width = r - l;

        int maxSize = Math.min(width, height);

        // Re-measures cover and background when the cover is not already maxSize on both sides.
        if (maxSize != coverImage.getMeasuredHeight() || maxSize != coverImage.getMeasuredWidth()) {
            measureChild(coverImage, maxSize, maxSize);
            measureChild(backgroundImage, maxSize, maxSize);
        }

        // Centres the square, and the +1 gives an odd leftover pixel to the left side. Example:
        // width 103 and height 100 give maxSize 100, left 2 and top 0.
        int top = (height - maxSize) / 2;
        int left = (width - maxSize + 1) / 2;

        coverImage.layout(left, top, left + maxSize, top + maxSize);
        backgroundImage.layout(left, top, left + maxSize, top + maxSize);
        coverIcon.layout(left, top, left + maxSize, top + maxSize);
    }
}
