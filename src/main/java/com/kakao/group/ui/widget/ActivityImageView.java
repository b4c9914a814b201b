/*
 * Shows one remote image scaled to the view's width. loadImage reads the width and height query
 * parameters from the URL, falling back to the screen size when either is missing. It then bumps a
 * request counter and asks the shared Volley image loader for a bitmap no wider than the screen.
 * The listener applies a result only while its stored request id still matches the counter, so a
 * late answer for an earlier URL is dropped. Results toggle isMedia and request layout, after
 * which onMeasure derives the height from the bitmap or the URL dimensions. onDraw draws a 1dp
 * stroke around the bounds and re-requests the tagged URL if the superclass draw throws.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.image.ImageConfig;
import com.kakao.group.ui.event.BusEvent;
import com.kakao.group.ui.event.EventType;
import com.kakao.group.util.DisplayUtil;
import com.kakao.group.util.UrlQueryParser;
import com.kakao.group.util.log.Logger;
import com.kakao.group.vendor.volley.VolleyError;
import com.kakao.group.vendor.volley.toolbox.ImageContainer;
import com.kakao.group.vendor.volley.toolbox.ImageResponseListener;

public class ActivityImageView extends ImageView {
    /**
     * Optional callback, notified only after a non-null bitmap from a current response has been
     * set.
     */
    ImageLoadedListener responseListener;
    /**
     * When true, onMeasure keeps the parent's height spec and requestImage asks for a square
     * bitmap.
     */
    private boolean hasMultiImage = false;
    private Path clipPath = null;
    private Paint backgroundPaint = null;
    private Paint strokePaint = null;
    private RectF clipRect;
    /**
     * 기본으로 보이는  Image Resource ID
     */
    int defaultImageResId = R.drawable.blank_image;
    /**
     * One listener serves every request, so each callback compares requestId with requestCounter
     * to drop answers for a URL this view no longer shows.
     */
    private ImageResponseListener imageListener = new ImageResponseListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Stale error: a newer loadImage has already bumped requestCounter.
            if (requestId != requestCounter) return;
            setImageResource(defaultImageResId);
            setIsMedia(false);
        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            if (requestId == requestCounter) {
                // An immediate answer leaves isMedia false, as loadImage left it, so measuring
                // keeps using the URL dimensions rather than the bitmap's own size.
                if (!isImmediate) {
                    setIsMedia(true);
                }

                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    if (responseListener != null) {
                        responseListener.onImageLoaded();
                    }
                } else {
                    // A null bitmap falls back to the default resource. If even that runs out of
                    // memory, an ENSURE_SIZE event is posted on the EventBus and a GC is requested
                    // instead of letting the error escape.
                    try {
                        setImageResource(defaultImageResId);
                    } catch (OutOfMemoryError oom) {
                        de.greenrobot.event.EventBus.getDefault().post(new BusEvent(EventType.ENSURE_SIZE, 300000));

                        System.gc();
                    }
                }
            }
        }
    };

    /**
     * Volley 이미지 request id
     */
    int requestId = -1;

    /**
     * Incremented once per loadImage; requestId copies it only when a request is actually sent.
     */
    int requestCounter;
    /**
     * 현재  image가 media인지의 여부
     */
    private boolean isMedia;
    /**
     * 세로 image 여부
     */
    private boolean allowTallImage;
    /**
     * Source dimensions from the URL's width/height parameters, or the screen size. They set the
     * requested bitmap size and the layout height before the bitmap arrives.
     */
    private int measuredWidth;
    private int measuredHeight;

    public ActivityImageView(Context context) {
        super(context);
        init();
    }

    public ActivityImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActivityImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.TRANSPARENT);

        strokePaint = new Paint();
        strokePaint.setColor(getContext().getResources().getColor(R.color.activity_photo_stroke));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtil.dpToPx(1.0F));

        setImageResource(defaultImageResId);
    }

    public void setBackgroundDafultImage(final int resId) {
        this.defaultImageResId = resId;
    }

    /**
     * {@link com.kakao.group.ui.widget.ActivityImageView} 에서 필요한 추가적인 loaded event처리
     */
    public void setResponseListener(ImageLoadedListener listener) {
        this.responseListener = listener;
    }

    /**
     * 세로가 긴  Image의 경우 가로사이즈에 맞게 비율을 유지하여 그려줌.
     */
    public void setAllowTallImage(boolean allowTallImage) {
        this.allowTallImage = allowTallImage;
    }

    public void setHasMulitImage(boolean hasMulti) {
        this.hasMultiImage = hasMulti;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Schedules a redraw on the next animation frame so the pressed state becomes visible.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Multi-image layouts keep the parent's height spec; single images get a height derived
        // from the width.
        if (!hasMultiImage) {
            heightMeasureSpec = computeSizeSpec(widthMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @return ImageView의 height size spec
     */
    private int computeSizeSpec(int widthMeasureSpec) {
        // Without a drawable to size from, the width spec is reused as the height spec.
        int heightMeasureSpec = widthMeasureSpec;
        // Despite the name this is the available width, which the image is scaled to fill.
        int height = MeasureSpec.getSize(widthMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Bitmap loaded asynchronously, so its own size sets the scale. E.g. width 720 and
            // drawable 1080x1620: scale 0.667 gives height 1080. Without allowTallImage the height
            // is capped at 720 and the image shifted up by (1080-720)/2 = 180 to keep its middle.
            if (isMedia) {
                if (getScaleType() != ScaleType.CENTER_CROP) {
                    setScaleType(ScaleType.CENTER_CROP);
                }

                float scaleY = (float) height / drawable.getIntrinsicWidth();
                int drawableHeight = (int) (drawable.getIntrinsicHeight() * scaleY);

                float translateY = 0;

                if (allowTallImage == false && drawableHeight > height) {
                    translateY = -(drawableHeight - height) / 2.0f;
                    drawableHeight = height;
                }

                // The same scale and centering offset go into the image matrix. The height spec
                // below is set whether or not a matrix is returned.
                Matrix matrix = getImageMatrix();
                if (matrix != null) {
                    matrix.reset();
                    matrix.postScale(scaleY, scaleY);
                    matrix.postTranslate(0, translateY);
                    setImageMatrix(matrix);
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(drawableHeight, MeasureSpec.EXACTLY);
            } else if (measuredHeight > 0 && measuredWidth > 0) {
                if (getScaleType() != ScaleType.CENTER_CROP) {
                    setScaleType(ScaleType.CENTER_CROP);
                }

                // Before the bitmap arrives, the URL dimensions give the ratio. E.g. width 720
                // with a 1000x500 URL: scale 0.72 gives height 360.
                float scaleY = (float) height / measuredWidth;
                int drawableHeight = (int) (measuredHeight * scaleY);


                // Tall image를 허용하지 않고 Height의 사이즈가 Width보다 큰 경우는 다시 정상 사이즈로 돌려놓는다.
                if (allowTallImage == false && drawableHeight > height) {
                    drawableHeight = height;
                }

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(drawableHeight, MeasureSpec.EXACTLY);

            } else {
                if (getScaleType() != ScaleType.CENTER_CROP) {
                    setScaleType(ScaleType.CENTER_CROP);
                }

                // Reached only when a stored dimension is not positive; the height spec stays
                // equal to the width spec unless tall images are allowed.
                if (allowTallImage) {
                    float scaleY = (float) height / measuredWidth;
                    int drawableHeight = (int) (measuredHeight * scaleY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(drawableHeight, MeasureSpec.EXACTLY);
                }
            }
        }

        return heightMeasureSpec;
    }

    /**
     * Each change re-runs layout so computeSizeSpec picks the sizing branch that matches the new
     * state.
     */
    void setIsMedia(boolean isMedia) {
        this.isMedia = isMedia;

        requestLayout();
    }

    public void loadImage(String imageUrl) {
        // Bumping the counter invalidates any response still pending for a previous URL.
        this.requestCounter++;

        final int initRequestId = this.requestCounter;

        setIsMedia(false);

        UrlQueryParser parser = new UrlQueryParser(imageUrl, true);
        String tempWidth = parser.get("width");
        String tempHeight = parser.get("height");

        if (TextUtils.isEmpty(tempWidth) || TextUtils.isEmpty(tempHeight)) {
            measuredWidth = DisplayUtil.getScreenWidth();
            measuredHeight = DisplayUtil.getScreenHeight();
        } else {
            // Integer.valueOf throws NumberFormatException when a parameter is not a plain
            // integer.
            measuredWidth = Integer.valueOf(tempWidth);
            measuredHeight = Integer.valueOf(tempHeight);
        }

        // The tag keeps the URL so onDraw can request it again.
        setTag(imageUrl);
        requestImage(imageUrl, initRequestId);
    }

    private void requestImage(String imageUrl, int initRequestId) {
        // With a non-positive width nothing is sent, and requestId keeps its old value, so any
        // answer still pending is ignored.
        if (measuredWidth < 1) return;

        this.requestId = initRequestId;

        // E.g. screen 1080 and URL 2000x3000: request 1080 wide and 3000*1080/2000 = 1620 tall, or
        // 1080x1080 with hasMultiImage.
        int requestWidth = Math.min(DisplayUtil.getScreenWidth(), measuredWidth);
        int requestHeight = hasMultiImage ? requestWidth : measuredHeight * requestWidth / measuredWidth;

        ImageConfig.getInstance().getImageLoader().get(imageUrl, imageListener, requestWidth, requestHeight);
    }

    /**
     * Bitmap을 recycle 시켜서 메모리를 확보하게 됨.
     */
    public void recycleBitmap() {
        // Acts only while isMedia is set, so the default resource bitmap is left alone. The
        // drawable is detached before recycle so the view no longer refers to the recycled bitmap.
        if (isMedia
                && getDrawable() != null
                && ((BitmapDrawable) getDrawable()).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            Logger.debug(getClass().getName() + ".recycleIfLoaded" + System.identityHashCode(ActivityImageView.this));
            setImageDrawable(null);

            bitmap.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateClipPath(w, h);
    }

    /**
     * Rebuilt on every size change; clipRect is the rectangle the stroke follows.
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
        Logger.debug(getClass().getName() + ".onDraw" + System.identityHashCode(this));

        try {
            // If the superclass draw fails, the tagged URL is re-requested with the current
            // counter so its answer is accepted, and the border is skipped for this frame.
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            Logger.error(getClass().getName() + ".onDraw - maybe bitmap recycled" + System.identityHashCode(this), e);
            requestImage((String) getTag(), requestCounter);   //rebind
            return;
        }


        // onDraw can run before onSizeChanged has built the path, so it is built here from the
        // measured size.
        if (clipPath == null) {
            updateClipPath(getMeasuredWidth(), getMeasuredHeight());
        }

        //배경 설정.
        canvas.drawPath(clipPath, backgroundPaint);
        canvas.drawRect(clipRect, strokePaint);
    }


}
