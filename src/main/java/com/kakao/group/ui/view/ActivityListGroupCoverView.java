/*
 * FrameLayout that shows a group cover image with four children stacked in this order: the
 * original bitmap, a blurred copy, a black tint and an overlay view. setCoverUrl loads the image
 * once per new URL through Glide and builds both bitmaps in one transcode step. setBlurOffset then
 * fades the blur and tint layers in. Attaching to and detaching from the window starts and stops
 * the overlay's effect, but only when the preference flag is set.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.kakao.group.R;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.bitmap.BitmapEffects;

public class ActivityListGroupCoverView extends FrameLayout {

    /**
     * Bottom layer; its solid group_cover_bg color shows until the bitmap arrives.
     */
    private ImageView backgroundImage;
    private ImageView blurImage;
    private ImageView tintImage;
    private CoverOverlayView overlayView;

    /**
     * Last URL passed in; it lets setCoverUrl skip repeated calls with the same URL.
     */
    private String coverUrl = null;

    public ActivityListGroupCoverView(Context context) {
        super(context);
        initViews();
    }

    public ActivityListGroupCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActivityListGroupCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        backgroundImage = new ImageView(getContext());
        backgroundImage.setBackgroundColor(getContext().getResources().getColor(R.color.group_cover_bg));
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurImage = new ImageView(getContext());
        blurImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tintImage = new ImageView(getContext());
        tintImage.setImageDrawable(new ColorDrawable(Color.BLACK));
        overlayView = new CoverOverlayView(getContext());
        // Later addView calls draw on top. So the blur sits over the original, the tint over both,
        // and the overlay on top; all are MATCH_PARENT (-1).
        addView(backgroundImage, -1, -1);
        addView(blurImage, -1, -1);
        addView(tintImage, -1, -1);
        addView(overlayView, -1, -1);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Synchronized on this view, so concurrent callers compare and replace coverUrl one at a time.
     * A null URL never equals the stored one, so null always takes the reload path.
     */
    public synchronized void setCoverUrl(String coverUrl) {
        if (coverUrl == null || !coverUrl.equals(this.coverUrl)) {
            this.coverUrl = coverUrl;
            // The frame color becomes a color derived from the URL, with group_cover_bg as
            // fallback, until the bitmaps load.
            setBackgroundColor(ColorUtils.toColor(coverUrl, getResources().getColor(R.color.group_cover_bg)));
            Glide.with(getContext())
                    .from(String.class)
                    .asBitmap()
                    .transcode(new ResourceTranscoder<Bitmap, ActivityListGroupCoverView.CoverBitmaps>() {
                        @Override
                        public final Resource<CoverBitmaps> transcode(Resource<Bitmap> resource) {
                            Bitmap blurredBitmap = BitmapEffects.applyBlur(resource.get());
                            return new SimpleResource<>(new CoverBitmaps(resource.get(),
                                    blurredBitmap));
                        }

                        @Override
                        public final String getId() {
                            return "";
                        }
                    }, ActivityListGroupCoverView.CoverBitmaps.class)
                    .load(this.coverUrl)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new ImageViewTarget<CoverBitmaps>(backgroundImage) {
                        @Override
                        protected final void setResource(CoverBitmaps resource) {
                            ActivityListGroupCoverView.CoverBitmaps coverBitmaps = resource;
                            backgroundImage.setImageBitmap(coverBitmaps.original);
                            blurImage.setImageBitmap(coverBitmaps.blurred);
                        }
                    });
        }
    }

    /**
     * offset is expected in 0..1. At 0.5, blurAlpha = 127 and tintAlpha = (int)(60 * 0.85) + 10 =
     * 61. At 1.0 the values are 255 and 70; at 0 they are 0 and 10. The tint reaches its top value
     * once offset passes about 0.59.
     */
    public void setBlurOffset(float offset) {
        int blurAlpha = (int) (255.0F * offset);
        int tintAlpha = (int) (60.0 * Math.min(offset * 1.7, 1.0D)) + 10;

        // setImageAlpha exists from API 16. Older devices use the image-level setAlpha(int)
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            blurImage.setImageAlpha(blurAlpha);
            tintImage.setImageAlpha(tintAlpha);
        } else {
            blurImage.setAlpha(blurAlpha);
            tintImage.setAlpha(tintAlpha);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The overlay effect runs only while the view is attached and the preference flag is set.
        // Detaching runs the same check before stopping it.
        if (PreferenceManager.getInstance().isFlagSet()) {
            overlayView.effect.start();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (PreferenceManager.getInstance().isFlagSet()) {
            overlayView.effect.stop();
        }

    }

    /**
     * Holder that lets a single Glide resource carry both the original and the blurred bitmap to
     * the target.
     */
    static class CoverBitmaps {
        public Bitmap original;
        public Bitmap blurred;

        public CoverBitmaps(Bitmap original, Bitmap blurred) {
            this.original = original;
            this.blurred = blurred;
        }
    }
}
