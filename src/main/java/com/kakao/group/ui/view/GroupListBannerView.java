/*
 * An ImageView that cycles through a list of banners, loading each one's image with Glide and
 * placing it with a hand-built matrix. setBanners replaces the list and, on first use while
 * attached, shows the first banner. showNext advances around the list and starts a load, and
 * failed loads retry the current banner from a shared counter. When the bitmap arrives, it is
 * scaled to fill the view's height or width, and the background is set to the banner's colour.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kakao.group.model.BannerModel;
import com.kakao.group.util.CollectionUtils;

import java.util.List;

public class GroupListBannerView extends ImageView {
    private List<BannerModel> banners;
    private BannerModel currentBanner;

    /**
     * Loads left for the current banner; showNext sets it to 10, so one banner gets at most 11
     * attempts, the first plus 10 retries.
     */
    private int retryCount = 10;
    /**
     * -1 means nothing has been shown yet; the pre-increment in showNext turns it into 0.
     */
    private int currentIndex = -1;
    /**
     * Tracks window attachment so that setBanners only starts a load while attached.
     */
    private boolean attached = false;

    public GroupListBannerView(Context context) {
        super(context);
        // The MATRIX scale type is what makes the matrix set in onResourceReady take effect.
        setScaleType(ScaleType.MATRIX);
    }

    public GroupListBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public GroupListBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * currentBanner is read when the load starts and again when the callbacks run. So a later
     * showNext changes which banner a retry loads, and whose settings apply to an arriving bitmap.
     */
    private void loadBanner() {
        Glide.with(getContext())
                .from(String.class)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .load(currentBanner.imageUrl)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // With no current banner, the counter is refilled and the image cleared;
                        // otherwise the same banner is reloaded while retries remain. Returning
                        // false leaves Glide's own error handling on the target in place.
                        if (currentBanner == null) {
                            retryCount = 10;
                            setImageBitmap(null);
                        } else if (retryCount > 0) {
                            retryCount--;
                            loadBanner();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        Bitmap bm = resource;
                        int viewWidth = getMeasuredWidth();
                        int viewHeight = getMeasuredHeight();
                        int bmWidth = bm.getWidth();
                        int bmHeight = bm.getHeight();
                        // tw is the width the bitmap would have if scaled to the view height. If
                        // it fits, the height is filled and imageAlign places the image. Example:
                        // a 720x200 view and a 300x100 bitmap give tw 600 and scale 2, with dx 60
                        // for center, 120 for right and 0 otherwise.
                        int tw = bmWidth * viewHeight / bmHeight;
                        float scale;
                        float dx = 0f;
                        float dy = 0f;

                        String align = currentBanner.imageAlign;
                        if (tw <= viewWidth) {
                            scale = ((float) viewHeight) / bmHeight;
                            if ("center".equals(align)) {
                                dx = (viewWidth - tw) / 2;
                            } else if ("right".equals(align)) {
                                dx = viewWidth - tw;
                            }
                        } else {
                            // When the bitmap is too wide, the width is filled and the image is
                            // centred vertically. Example: a 720x200 view and a 400x100 bitmap
                            // give scale 1.8, a scaled height of 180 and dy 10.
                            scale = ((float) viewWidth) / bmWidth;
                            dy = (viewHeight - (viewWidth * bmHeight / bmWidth)) / 2;
                        }

                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        matrix.postTranslate(dx, dy);
                        setImageMatrix(matrix);

                        // Color.parseColor throws IllegalArgumentException unless the text is a
                        // valid colour such as #RRGGBB or #AARRGGBB.
                        setBackgroundColor(Color.parseColor("#" + currentBanner.getImageBgColor()));

                        // Returning false lets Glide still set the bitmap on this view.
                        return false;
                    }
                })
                .into(GroupListBannerView.this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * preCount is taken from the old list before it is replaced. A first non-null list shows
     * banner 0 only if the view is attached; otherwise nothing loads until showNext is called.
     * Once showing, a size change only resets the index to 0 without reloading, so the next
     * showNext moves to index 1 modulo the size. A null list returns the index to -1 but keeps
     * currentBanner.
     */
    public void setBanners(List<BannerModel> banners) {
        int preCount = CollectionUtils.isEmpty(this.banners) ? 0 : this.banners.size();
        this.banners = banners;
        if (banners != null) {
            // initialized
            if (currentIndex < 0) {
                currentIndex = -1;
                if (attached) {
                    showNext();
                }
            } else if (preCount != banners.size()) {
                currentIndex = 0;
            }
        } else {
            currentIndex = -1;
        }
    }

    public final boolean hasBanners() {
        return !CollectionUtils.isEmpty(banners);
    }

    public final void showNext() {
        retryCount = 10;
        if (!CollectionUtils.isEmpty(banners)) {
            // Pre-increment then modulo wraps around; with 3 banners, index 2 becomes 0.
            currentIndex = ++currentIndex % banners.size();
            currentBanner = banners.get(currentIndex);
            retryCount = 10;
            loadBanner();
        }
    }

    public BannerModel getCurrentBanner() {
        return currentBanner;
    }
}
