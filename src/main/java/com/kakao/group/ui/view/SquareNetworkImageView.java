/*
 * A NetworkImageView that measures as a square whose height equals its measured width. If
 * measuring throws OutOfMemoryError, it reports the error through FlurryAgent and shows a blank
 * drawable instead. A second failure before a new load or resource is rethrown. requestLayout
 * calls pass only while layoutEnabled is set, and setLayoutParams and setPadding set it again.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.kakao.group.R;
import com.kakao.group.vendor.volley.ImageSourceType;
import com.kakao.group.vendor.volley.toolbox.ImageOptions;
import com.kakao.group.vendor.volley.toolbox.NetworkImageView;

public class SquareNetworkImageView extends NetworkImageView {
    /**
     * Set once the blank fallback has been used. Any image load, or any resource other than the
     * blank one, clears it, which allows one more fallback.
     */
    private boolean fallbackUsed = false;
    /**
     * Starts true, so the first layout request passes.
     */
    private boolean layoutEnabled = true;

    public SquareNetworkImageView(Context context) {
        super(context);
    }

    public SquareNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int size = getMeasuredWidth();
            setMeasuredDimension(size, size);
        } catch (OutOfMemoryError e) {
            FlurryAgent.onError("error_square_network_imageview_onmeasure", getClass().getName() + ":" + getNetworkImageUrl() , e);
            // On the first failure the view measures as a square of its current width. Example:
            // width 300 gives 300x300, and a width of 0 before the first layout gives 0x0.
            if (!fallbackUsed) {
                setImageResource(R.drawable.blank);
                fallbackUsed = true;
                if (getWidth() > 0) {
                    setMeasuredDimension(getWidth(), getWidth());
                } else {
                    setMeasuredDimension(0, 0);
                }
            } else {
                // unhandled -> crash.
                throw e;
            }
        }
    }

    @Override
    public void requestLayout() {
        if (layoutEnabled)
            super.requestLayout();
        // Only one layout request passes after setLayoutParams/setPadding; later ones are ignored.
        layoutEnabled = false;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Reopened before the superclass call, so the layout request that setLayoutParams makes
        // goes through.
        layoutEnabled = true;
        super.setLayoutParams(params);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        layoutEnabled = true;
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void loadImage(String url, ImageOptions imageConfig) {
        super.loadImage(url, imageConfig);
        // Cleared after each load, so a new image that fails measuring gets its own fallback.
        fallbackUsed = false;
    }
    @Override
    public void loadImageWithType(String url, ImageOptions imageConfig, ImageSourceType imageType) {
        super.loadImageWithType(url, imageConfig, imageType);
        fallbackUsed = false;
    }
    @Override
    public void loadLocalImage(long localId, ImageOptions imageConfig, ImageSourceType imageType) {
        super.loadLocalImage(localId, imageConfig, imageType);
        fallbackUsed = false;
    }
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Setting the blank drawable in onMeasure must not clear the flag; otherwise a repeat
        // failure would fall back again instead of rethrowing.
        if (resId != R.drawable.blank)
            fallbackUsed = false;
    }

}
