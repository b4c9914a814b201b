/*
 * Extends SquareNetworkImageView to remember the last image source it was asked for, either a URL
 * or a local image id with its source type. If the superclass's onDraw throws, that source is
 * reloaded instead of the error escaping. After a normal draw it paints the path and a 1dp stroke
 * along the view bounds. loadIntoView also shows or hides a separate GIF indicator view depending
 * on whether the URL is an animated GIF.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.image.ImageConfig;
import com.kakao.group.ui.view.SquareNetworkImageView;
import com.kakao.group.util.DisplayUtil;
import com.kakao.group.vendor.volley.ImageSourceType;
import com.kakao.group.vendor.volley.toolbox.ImageOptions;

public class BoardImageView extends SquareNetworkImageView {

    private Path clipPath = null;
    private RectF clipRect = null;
    private Paint backgroundPaint = null;
    private Paint strokePaint = null;
    /**
     * Last requested URL; together with imageId and sourceType it picks the reloadImage branch.
     */
    private String imageUrl;
    private ImageSourceType sourceType = ImageSourceType.URL;
    /**
     * -1 means no local image id is recorded.
     */
    private long imageId = -1;

    public BoardImageView(Context context) {
        super(context);
        init();
    }

    public BoardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoardImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xFFFFFF);

        strokePaint = new Paint();
        strokePaint.setColor(getContext().getResources().getColor(R.color.activity_photo_stroke));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtil.dpToPx(1.0F));

        // blank_image is shown until a load succeeds.
        setDefaultImageResId(R.drawable.blank_image);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateClipPath(w, h);
    }

    /**
     * Rebuilt on each size change; clipRect is the rectangle the stroke follows.
     */
    private void updateClipPath(int w, int h) {
        clipPath = new Path();
        clipPath.addRect(0, 0, w, h, Path.Direction.CW);
        clipRect = new RectF(0, 0, w, h);
        clipPath.addRect(clipRect, Path.Direction.CW);
        clipPath.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {
            // A failed draw reloads the recorded source and skips the border for this frame.
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // reload image for runtime exception
            reloadImage();
            return;
        }


        // The path is built from the measured size when onDraw runs before onSizeChanged.
        if (clipPath == null) {
            updateClipPath(getMeasuredWidth(), getMeasuredHeight());
        }

        //배경 설정.
        canvas.drawPath(clipPath, backgroundPaint);
        canvas.drawRect(clipRect, strokePaint);
    }

    private void reloadImage() {
        // With nothing recorded the drawable is cleared. URL sources use the network loader; other
        // types use the local loader, by id when one is recorded, else by URL.
        if (imageUrl == null && imageId < 0) {
            setImageDrawable(null);
        } else if (sourceType == ImageSourceType.URL) {
            super.loadImageWithType(imageUrl, ImageConfig.getInstance().getImageLoader(), sourceType);
        } else if (imageId >= 0) {
            super.loadLocalImage(imageId, ImageConfig.getInstance().getLocalImageLoader(), sourceType);
        } else {
            super.loadImageWithType(imageUrl, ImageConfig.getInstance().getLocalImageLoader(), sourceType);
        }
    }

    @Override
    public void loadImage(String url, ImageOptions imageLoader) {
        // The superclass loads first and the source is recorded after. imageId is not reset, but
        // the URL branch of reloadImage takes precedence while sourceType is URL.
        super.loadImage(url, imageLoader);
        this.imageUrl = url;
        this.sourceType = ImageSourceType.URL;
    }

    @Override
    public void loadLocalImage(long localImageId, ImageOptions imageLoader, ImageSourceType sourceType) {
        super.loadLocalImage(localImageId, imageLoader, sourceType);
        this.imageId = localImageId;
        this.sourceType = sourceType;
    }

    @Override
    public void loadImageWithType(String imageUrl, ImageOptions imageLoader, ImageSourceType type) {
        super.loadImageWithType(imageUrl, imageLoader, type);
        this.imageUrl = imageUrl;
        // Resetting imageId makes reloadImage pick the URL-based branch for this source.
        this.imageId = -1;
        this.sourceType = type;
    }


    public void loadIntoView(String imageUrl, ImageOptions imageLoader, ImageView gifImageView) {
        loadImage(imageUrl, imageLoader);
        // The indicator is visible only when ImageConfig reports an animated GIF; otherwise it is
        // GONE and takes no layout space.
        gifImageView.setVisibility(ImageConfig.getInstance().isAnimatedGif(imageUrl) ? View.VISIBLE : View.GONE);
    }

}
