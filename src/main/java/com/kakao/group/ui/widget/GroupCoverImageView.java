/*
 * Draws a square cover image clipped to a fixed curved outline, with an optional ripple foreground
 * on Lollipop and later. The constructor inflates the child views and reads the ripple flag, and
 * onMeasure forces the height to equal the width. onSizeChanged fetches or builds an alpha mask
 * bitmap for the content width from the shared CoverShapeCache and hands it to setupRippleEffect.
 * draw then renders the children into an offscreen layer and masks them with that bitmap.
 * setImageUrl loads the cover through Glide with either a URL-derived color or defaultImageResId
 * as placeholder, so setDefaultImageResId must be called before setImageUrl to take effect.
 */
package com.kakao.group.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class GroupCoverImageView extends FrameLayout {
    /**
     * Zero selects the color placeholder path in setImageUrl; any other value is used as the Glide
     * placeholder resource.
     */
    private int defaultImageResId = 0;

    private ColorDrawable placeholderColor = new ColorDrawable(Color.TRANSPARENT);
    /**
     * Last color pushed into placeholderColor, so a repeated color skips the update; it starts at
     * 0, matching the initial transparent drawable.
     */
    private int placeholderColorValue = 0;

    /**
     * The DST_IN transfer mode set in the constructor keeps existing layer pixels only where the
     * mask bitmap has alpha.
     */
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Shape mask shared through CoverShapeCache with every view of the same content width, so it
     * must not be modified or recycled here; it stays null until the first accepted size change,
     * and draw skips clipping while it is null.
     */
    private Bitmap coverBitmap;
    public ImageView coverImageView;
    public ImageView iconDecoView;
    private boolean rippleEnabled;
    /**
     * Set once the ripple foreground is installed, so later size changes do not wrap the
     * foreground again; the ripple mask therefore keeps the first size.
     */
    private boolean rippleApplied;
    /**
     * Static: read from the display metrics by the first instance constructed and shared by all
     * later ones; content widths above it are not masked.
     */
    private static int screenWidth;
    private View dimmedView;

    public GroupCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GroupCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The ripple attribute is read only on Lollipop and later, where RippleDrawable exists; on
        // older versions rippleEnabled stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupCoverImageView, defStyleAttr, 0);
            rippleEnabled = a.getBoolean(R.styleable.GroupCoverImageView_rippleEnabled, false);
            a.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.view_group_cover, this, true);
        coverImageView = (ImageView) findViewById(R.id.iv_cover);
        iconDecoView = (ImageView) findViewById(R.id.iv_cover_deco);
        dimmedView = findViewById(R.id.dimmed_view);

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // A ViewGroup is otherwise flagged to skip draw(), and the overridden draw with its
        // masking would not run.
        setWillNotDraw(false);

        if (screenWidth == 0) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // allocate same width and height
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask side is the width inside the horizontal padding; the mask is later drawn at the
        // top-left padding offset.
        int w1 = w - getPaddingLeft() - getPaddingRight();
        // A width beyond the screen width leaves coverBitmap as it was (null on first layout), so
        // the view draws unclipped and no ripple is set up.
        if (w1 > screenWidth) {
            return;
        }
        CoverShapeCache coverShapeCache = CoverShapeCache.getInstance();
        // Masks are cached by pixel width and reused by every instance of that width, so many
        // covers of equal size share one bitmap.
        Bitmap bitmapCache = coverShapeCache.bitmapCache.get(w1);
        if (null == bitmapCache) {

            // Copies the template so the cached path is not transformed in place.
            Path path = new Path(coverShapeCache.shapePath);
            Matrix m = new Matrix();
            // Maps the shape's 153.5 by 152.5 coordinate space onto a w1 by w1 square; for
            // example, w1 = 307 gives scales of 2.0 and about 2.013.
            m.setScale(w1 / 153.5f, w1 / 152.5f);
            path.transform(m);
            path.close();

            // create shape mask bitmap
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Before Jelly Bean an ARGB_8888 mask is used; from Jelly Bean on, ALPHA_8 stores
                // only the alpha that DST_IN reads, at a quarter of the memory.
                bitmapCache = Bitmap.createBitmap(w1, w1, Bitmap.Config.ARGB_8888);
            } else {
                bitmapCache = Bitmap.createBitmap(w1, w1, Bitmap.Config.ALPHA_8);
            }
            Canvas c = new Canvas(bitmapCache);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Opaque fill: full alpha inside the outline keeps the content there, while untouched
            // pixels stay at alpha 0 and erase the content outside it.
            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.FILL);
            c.drawPath(path, paint);
            coverShapeCache.bitmapCache.put(w1, bitmapCache);
        }
        coverBitmap = bitmapCache;
        // setup ripple effect
        setupRippleEffect(w1);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupRippleEffect(int size) {
        // Runs at most once per view and only when the attribute enabled it; it relies on
        // coverBitmap having just been assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && rippleEnabled && !rippleApplied) {
            // The current foreground becomes the ripple's content layer, so it still draws under
            // the ripple.
            Drawable bg = getForeground();
            // The mask's alpha limits the ripple to the cover outline, within bounds set to the
            // content square.
            BitmapDrawable rippleMask = new BitmapDrawable(getResources(), coverBitmap);
            rippleMask.setBounds(0, 0, size, size);
            ColorStateList rippleColor = ColorStateList.valueOf(getResources().getColor(R.color.colorControlHighlight));
            setForeground(new RippleDrawable(rippleColor, bg, rippleMask));
            rippleApplied = true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (coverBitmap != null) {
            // clip the drawn content to the cover shape
            int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            // Children and the foreground, including any ripple, are drawn into the offscreen
            // layer first, so the mask applies to all of them.
            super.draw(canvas);
            // The mask is drawn at the padding offset, matching the content square it was sized
            // for; DST_IN cuts the layer to the mask's alpha before restoreToCount composites the
            // layer onto the canvas.
            canvas.drawBitmap(coverBitmap, getPaddingLeft(), getPaddingTop(), maskPaint);
            canvas.restoreToCount(saveLayer);
        } else {
            super.draw(canvas);
        }
    }

    @SuppressLint("NewApi")
    public void setImageUrl(String imageUrl) {
        final Context ctx = getContext();

        if (defaultImageResId == 0) {
            // The placeholder color comes from ColorUtils.toColor applied to the URL, with 0 as
            // the second argument.
            int colorValue = ColorUtils.toColor(imageUrl, 0);
            if (colorValue != placeholderColorValue) {
                // From Honeycomb on, the single drawable is recolored in place; earlier versions
                // get a new ColorDrawable each time the color changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    placeholderColor.setColor(colorValue);
                } else {
                    placeholderColor = new ColorDrawable(colorValue);
                }
                placeholderColorValue = colorValue;
            }
            // Glide.with(ctx) ties the request to the lifecycle of the view's context, and SOURCE
            // disk caching keeps the original downloaded data.
            Glide.with(ctx)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(placeholderColor)
                    .into(new GlideDrawableImageViewTarget(coverImageView, 0));
        } else {
            // This branch binds the request to the application instance instead of the view's
            // context, so the request is not tied to an activity's lifecycle.
            Glide.with(GlobalApplication.getInstance())
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(defaultImageResId)
                    .into(new GlideDrawableImageViewTarget(coverImageView, 0));
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        coverImageView.setScaleType(scaleType);
    }

    /**
     * Read only by later setImageUrl calls; loads already started keep their placeholder.
     */
    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setImageResource(int resId) {
        coverImageView.setImageResource(resId);
    }

    /**
     * An empty or null URL hides the icon while keeping its space (INVISIBLE) and still passes the
     * value to ImageLoader; otherwise the icon is shown and loaded.
     */
    public void setIconDeco(final String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            iconDecoView.setVisibility(INVISIBLE);
            ImageLoader.loadImage(iconUrl, iconDecoView);
        } else {
            iconDecoView.setVisibility(VISIBLE);
            ImageLoader.loadImage(iconUrl, iconDecoView);
        }
    }

    /**
     * The overlay is GONE when dimming is off, so it takes no layout space.
     */
    public void setDimmed(boolean dimmed) {
        if (dimmed) {
            dimmedView.setVisibility(VISIBLE);
        } else {
            dimmedView.setVisibility(GONE);
        }
    }

    /**
     * Eagerly created singleton holding the template outline path and the per-width mask bitmaps
     * used by every cover view.
     */
    static class CoverShapeCache {
        private static final CoverShapeCache instance = new CoverShapeCache();

        public static CoverShapeCache getInstance() {
            return instance;
        }

        private CoverShapeCache() {
            buildShape();
        }

        /**
         * Template outline in the 153.5 by 152.5 space; onSizeChanged copies it before scaling.
         */
        final Path shapePath = new Path();

        /**
         * Keyed by content width in pixels and filled only by onSizeChanged.
         */
        Map<Integer, Bitmap> bitmapCache = new HashMap<>();

        private void buildShape() {
            // The array holds 37 points: a start point followed by 12 groups of three, one group
            // per cubic segment; the last end point equals the first point, closing the outline.
            PointF[] points = new PointF[]{
                    new PointF(77.0f, 0.0f), new PointF(109.5f, 5.0f), new PointF(82.0f, 0.0f), new PointF(95.5f, 0.0f), new PointF(145.5f, 36.5f), new PointF(125.5f, 10.0f), new PointF(138.5f, 21.5f), new PointF(153.5f, 76.5f), new PointF(153.5f, 51.5f), new PointF(153.5f, 70.5f), new PointF(145.5f, 116.0f), new PointF(153.5f, 82.5f), new PointF(153.5f, 101.0f), new PointF(109.5f, 147.5f), new PointF(138.5f, 131.0f), new PointF(125.5f, 142.5f), new PointF(77.0f, 152.5f), new PointF(95.5f, 152.5f), new PointF(81.8f, 152.5f), new PointF(44.0f, 147.5f), new PointF(71.7f, 152.5f), new PointF(58.0f, 152.5f), new PointF(8.0f, 116.0f), new PointF(28.0f, 142.5f), new PointF(15.0f, 131.0f), new PointF(0.0f, 76.5f), new PointF(0.0f, 101.0f), new PointF(0.0f, 82.5f), new PointF(8.0f, 36.5f), new PointF(0.0f, 70.5f), new PointF(0.0f, 51.5f), new PointF(44.0f, 5.0f), new PointF(15.0f, 21.5f), new PointF(28.0f, 10.0f), new PointF(77.0f, 0.0f), new PointF(58.0f, 0.0f), new PointF(71.5f, 0.0f)
            };
            shapePath.reset();
            shapePath.moveTo(points[0].x, points[0].y);
            // each segment: end point followed by its two control points
            for (int i = 1; i < 37; i += 3) {
                PointF mainPoint = points[i];
                PointF handlePoint1 = points[i + 1];
                PointF handlePoint2 = points[i + 2];
                shapePath.cubicTo(handlePoint1.x, handlePoint1.y, handlePoint2.x, handlePoint2.y, mainPoint.x, mainPoint.y);
            }
            shapePath.close();
        }
    }
}
