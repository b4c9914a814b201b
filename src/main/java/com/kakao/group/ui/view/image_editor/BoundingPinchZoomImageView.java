/*
 * Shows a drawable through an image matrix that the user can pinch-zoom, pan and double-tap-zoom,
 * optionally fitted to and kept inside a bounding rectangle. Each change of image, bound or
 * orientation rebuilds baseMatrix via ViewUtils.runOnPreDraw, centring and scaling the drawable
 * into the bound (or the view frame) and rotating it, then copies it into currentMatrix, which the
 * gesture handlers edit in place. The scale field tracks zoom relative to baseMatrix and is
 * multiplied by every factor posted to the matrix, so it mirrors the matrix without reading it
 * back. A pinch clamps scale to 0.75–4, and scales outside 1–3 are then animated back to that
 * range; while any animation runs, touch input is ignored.
 */
package com.kakao.group.ui.view.image_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;

import com.kakao.group.ui.view.EmptyCallbacks;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class BoundingPinchZoomImageView extends ImageView implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Limits applied while a pinch is in progress; onScaleEnd then animates anything outside 1–3
     * back to 1 or 3.
     */
    private static final float MIN_SCALE = 0.75f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * Fit-to-bound matrix built only by updateBaseMatrix; it is the state restored when zoom ends
     * below fitted size.
     */
    protected Matrix baseMatrix;
    /**
     * Matrix actually shown. It starts as a copy of baseMatrix and accumulates zoom, pan and
     * viewport fitting. It stays null until the first rebuild runs, which is why onTouchEvent
     * checks it.
     */
    protected Matrix currentMatrix;

    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * Zoom of currentMatrix relative to baseMatrix, where 1 means fitted; every rebuild resets it
     * to 1.
     */
    private float scale;

    private boolean zoomPanEnabled;

    private OnScaleChangeListener scaleChangeListener;

    private View.OnClickListener clickListener;

    /**
     * True while a settle or double-tap animation runs; onTouchEvent drops all input then.
     */
    private boolean animating;

    /**
     * When false, setBound shows baseMatrix and disables zoom and pan.
     */
    private boolean bound;
    /**
     * Rectangle in view coordinates that the image is fitted into and panned against; null means
     * the view's own frame.
     */
    private RectF boundRect;
    /**
     * Source rectangle that fitViewportToBounds maps onto boundRect.
     */
    private RectF viewportRect;

    /**
     * Rotation in degrees, applied last, about the centre of the fit rectangle.
     */
    private int orientation;

    private Paint paint;

    public static interface OnScaleChangeListener {
    }

    public BoundingPinchZoomImageView(Context context) {
        this(context, null);
    }

    public BoundingPinchZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoundingPinchZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Goes to the superclass directly because this class's setScaleType ignores every call;
        // MATRIX is the scale type under which setImageMatrix is honoured.
        super.setScaleType(ScaleType.MATRIX);

        // The detectors are not created in the layout editor preview.
        if (!isInEditMode()) {
            gestureDetector = new GestureDetectorCompat(getContext(), this);
            // Routes double-tap and confirmed single-tap callbacks to this view.
            gestureDetector.setOnDoubleTapListener(this);
            scaleDetector = new ScaleGestureDetector(getContext(), this);
        }

        zoomPanEnabled = true;
        animating = false;

        paint = new Paint();
        paint.setColor(Color.LTGRAY);
        paint.setTextSize(DisplayUtils.dpToPx(13.0f));
        paint.setFakeBoldText(true);
    }

    /**
     * Ignores every request so the scale type stays MATRIX.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    /**
     * Each image setter rebuilds the base fit, because the fit depends on the drawable's bounds.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    /**
     * The listener is stored here rather than passed to the superclass, so clicks come only from
     * onSingleTapConfirmed and a double tap does not also click.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    /**
     * Copies the rect, so later changes to the caller's Rect do not move the bound; null falls
     * back to the view frame.
     */
    public void setBoundingRect(Rect rect) {
        if (rect == null) {
            boundRect = null;
        } else {
            boundRect = new RectF(rect);
        }
        updateBaseMatrix();
    }

    /**
     * bound 되어있는 영역의 Bitmap Pixel 기준 좌표를 return
     */
    public Rect getBoundRegionRect() {
        // Stays null unless bounding is on and a bound is set.
        Rect rect = null;
        if (bound && boundRect != null) {
            RectF imageRect = boundRect;
            rect = new Rect();
            // The first rounding only seeds dest; mapRect then overwrites it.
            imageRect.round(rect);
            RectF dest = new RectF(rect);
            Matrix matrix = new Matrix();
            // The inverse takes view coordinates back to drawable coordinates; e.g. with
            // currentMatrix a pure 2x scale, a bound of (100,100,300,300) maps to (50,50,150,150).
            currentMatrix.invert(matrix);
            matrix.mapRect(dest, imageRect);
            dest.round(rect);
        }
        return rect;
    }

    /**
     * Keeps the caller's object as is and schedules a refit on the next pre-draw.
     */
    public void setViewportRect(RectF rect) {
        viewportRect = rect;
        fitViewportToBounds();
    }

    public void setZoomPanEnabled(boolean zoomPanEnabled) {
        this.zoomPanEnabled = zoomPanEnabled;
    }

    /**
     * Zoom and pan are enabled exactly when bounded. Unbinding shows baseMatrix directly;
     * currentMatrix and scale keep their values.
     */
    public void setBound(boolean bound) {
        this.bound = bound;

        setZoomPanEnabled(bound);

        if (!bound) {
            setImageMatrix(baseMatrix);
        }
    }

    /**
     * Rebuilds from a reset base matrix, so the new rotation replaces the old one instead of
     * adding to it.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateBaseMatrix();
    }

    /**
     * Runs once on the next pre-draw, because the listener removes itself before anything else. It
     * replaces currentMatrix with a centred fit of viewportRect into boundRect, rotated about the
     * view centre. It then multiplies scale by the ratio of new to old MSCALE_X; e.g. an old 0.5
     * and a new 1.0 double scale. If any of the three rects or matrices is null, nothing changes.
     */
    private void fitViewportToBounds() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (currentMatrix != null && viewportRect != null && boundRect != null) {
                    float[] values = new float[9];
                    currentMatrix.getValues(values);
                    float oldScale = values[Matrix.MSCALE_X];
                    currentMatrix.setRectToRect(viewportRect, boundRect, Matrix.ScaleToFit.CENTER);
                    currentMatrix.postRotate(orientation, getWidth() / 2, getHeight() / 2);
                    float[] newValues = new float[9];
                    currentMatrix.getValues(newValues);
                    float newScale = newValues[Matrix.MSCALE_X];
                    scale *= (newScale / oldScale);
                    setImageMatrix(currentMatrix);
                }
                return true;
            }
        });
    }

    /**
     * Does nothing without a drawable. The work is deferred through ViewUtils.runOnPreDraw, and
     * the drawable is checked again inside because it may be gone by then.
     */
    private void updateBaseMatrix() {
        if (getDrawable() != null) {
            ViewUtils.runOnPreDraw(BoundingPinchZoomImageView.this, new Runnable() {
                @Override
                public void run() {
                    scale = 1;

                    if (baseMatrix == null) {
                        baseMatrix = new Matrix();
                    } else {
                        baseMatrix.reset();
                    }

                    // The fallback fit rectangle is the view's frame, taken from its layout
                    // position.
                    RectF viewRect = new RectF(BoundingPinchZoomImageView.this.getLeft(), BoundingPinchZoomImageView.this.getTop(), BoundingPinchZoomImageView.this.getRight(), BoundingPinchZoomImageView.this.getBottom());

                    if (getDrawable() != null) {
                        RectF bitmapRect = new RectF(getDrawable().getBounds());

                        float bitmapWidth = bitmapRect.width();
                        float bitmapHeight = bitmapRect.height();
                        float initScale;
                        // With a bound, the image's shorter side is matched to the bound, so the
                        // longer side overflows. For example, a 2000x1000 bitmap in a 600x600
                        // bound gets 600/1000 = 0.6 and becomes 1200x600. Without a bound, only
                        // the width is matched.
                        if (boundRect != null) {
                            viewRect = boundRect;
                            if (bitmapWidth > bitmapHeight) {
                                initScale = viewRect.height() / bitmapHeight;
                            } else {
                                initScale = viewRect.width() / bitmapWidth;
                            }
                        } else {
                            initScale = viewRect.width() / bitmapWidth;
                        }

                        // Translating first puts the drawable's centre on the fit centre; scaling
                        // and rotating about that same point then leave it there.
                        float dx = viewRect.centerX() - bitmapRect.centerX();
                        float dy = viewRect.centerY() - bitmapRect.centerY();

                        baseMatrix.postTranslate(dx, dy);
                        baseMatrix.postScale(initScale, initScale, viewRect.centerX(), viewRect.centerY());
                        baseMatrix.postRotate(orientation, viewRect.centerX(), viewRect.centerY());

                        // Any zoom or pan held in currentMatrix is discarded.
                        if (currentMatrix == null) {
                            currentMatrix = new Matrix(baseMatrix);
                        } else {
                            currentMatrix.set(baseMatrix);
                        }

                        setImageMatrix(currentMatrix);

                        // Reapplied after the base fit, because the base fit has just overwritten
                        // currentMatrix.
                        if (viewportRect != null) {
                            fitViewportToBounds();
                        }
                    }
                }
            });

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Every event goes to both detectors and then to the superclass, and the results are OR-ed.
     * Before both matrices exist, or during an animation, nothing is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean scaleHandled = false;
        boolean gestureHandled = false;
        boolean superHandled = false;

        if (currentMatrix != null && baseMatrix != null && !animating) {
            if (scaleDetector.onTouchEvent(event)) {
                scaleHandled = true;
            }
            if (gestureDetector.onTouchEvent(event)) {
                gestureHandled = true;
            }
            superHandled = super.onTouchEvent(event);
        }

        return scaleHandled | gestureHandled | superHandled;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Keeps the parent from intercepting the pinch. Returning zoomPanEnabled makes the
        // detector skip onScale when zoom is off.
        getParent().requestDisallowInterceptTouchEvent(true);
        return zoomPanEnabled;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // The step is shrunk so scale lands inside 0.75–4. For example, at scale 3.5 with factor
        // 1.5, the target 5.25 exceeds 4, so the factor becomes 4/3.5 ≈ 1.14.
        float targetScale = scaleGestureDetector.getScaleFactor() * scale;

        float scaleFactor;
        if (targetScale < MIN_SCALE) {
            scaleFactor = MIN_SCALE / scale;
        } else if (targetScale > MAX_SCALE) {
            scaleFactor = MAX_SCALE / scale;
        } else {
            scaleFactor = scaleGestureDetector.getScaleFactor();
        }

        float targetPivotX;
        float targetPivotY;

        // Below fitted size, the image shrinks about the view centre rather than about the
        // fingers; the choice uses the unclamped target.
        if (targetScale < 1) {
            targetPivotX = getWidth() / 2f;
            targetPivotY = getHeight() / 2f;
        } else {
            targetPivotX = scaleGestureDetector.getFocusX();
            targetPivotY = scaleGestureDetector.getFocusY();
        }

        scale *= scaleFactor;

        currentMatrix.postScale(scaleFactor, scaleFactor, targetPivotX, targetPivotY);
        setImageMatrix(currentMatrix);

        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);

            // Within 1–3, the zoom is left as it is; otherwise it animates to 1 or to 3 with an
            // overshooting interpolator.
            if ((1 <= scale && scale <= 3)) {
                return;
            }

            float targetScale;
            if (scale < 1) {
                targetScale = 1;
            } else {
                targetScale = 3;
            }

            // previousScale starts at the scale the animation begins from, so each frame applies
            // only the ratio since the last one. For example, values 3.5, 3.2 and 3.0 post 3.2/3.5
            // and then 3.0/3.2.
            EmptyCallbacks listener = new EmptyCallbacks() {
                private float previousScale;
                PointF focus = new PointF();
                PointF translation = new PointF();

                {
                    previousScale = scale;
                }

                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float currentScale = (float) animation.getAnimatedValue();

                    focus.set(0, 0);
                    // Below 1, the image shrinks about the view centre; otherwise it scales about
                    // the detector's last focus point.
                    if (currentScale < 1) {
                        focus.set(getWidth() / 2f, getHeight() / 2f);
                    } else {
                        focus.set(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                    }
                    float scaleDiff = currentScale / previousScale;
                    scale *= scaleDiff;

                    currentMatrix.postScale(scaleDiff, scaleDiff, focus.x, focus.y);

                    // After each step, the image is recentred or its edges are pulled back to the
                    // reference rect; clampTranslation does nothing below fitted size.
                    translation.set(0, 0);
                    if (clampTranslation(translation)) {
                        currentMatrix.postTranslate(-translation.x, -translation.y);
                    }

                    setImageMatrix(currentMatrix);
                    ViewCompat.postInvalidateOnAnimation(BoundingPinchZoomImageView.this);

                    previousScale = currentScale;
                }

                @Override
                public final void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    // If the animation finishes below fitted size, the view snaps back to
                    // baseMatrix.
                    if (scale < 1) {
                        currentMatrix.set(baseMatrix);
                        setImageMatrix(currentMatrix);
                        ViewCompat.postInvalidateOnAnimation(BoundingPinchZoomImageView.this);
                    }

                    animating = false;
                }
            };

            ValueAnimator animation = ValueAnimator.ofFloat(scale, targetScale);
            animation.setInterpolator(new AnticipateOvershootInterpolator());
            animation.addUpdateListener(listener);
            animation.addListener(listener);
            animation.start();
        }
    }

    /**
     * Once zoomed in, the parent may not intercept, so drags pan the image. At fitted size or
     * smaller, the parent can take the gesture.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        if (scale > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        boolean handled = false;
        // Panning is off below fitted size. The epsilon stops a scale that float products left at
        // 0.9999999 from counting as below 1.
        if (zoomPanEnabled && !(scale + 0.000001f < 1)) {
            PointF translation = new PointF(distanceX, distanceY);
            clampTranslation(translation);

            // Negated because GestureDetector reports the distance as previous position minus
            // current, opposite to the finger's motion.
            currentMatrix.postTranslate(-translation.x, -translation.y);
            setImageMatrix(currentMatrix);

            handled = true;
        }
        return handled;
    }

    /**
     * Adjusts a proposed pan, in scroll-distance sign and later applied negated, so the mapped
     * drawable keeps covering refRect. On an axis where the drawable is smaller than refRect, it
     * centres the drawable instead. Returns whether either axis changed; nothing is done below
     * fitted size or without a drawable.
     */
    private boolean clampTranslation(PointF translation) {
        boolean changed = false;
        if (!(scale + 0.000001f < 1) && getDrawable() != null) {
            RectF refRect;
            if (boundRect != null) {
                refRect = boundRect;
            } else {
                refRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
            }
            RectF bitmapRect = new RectF(getDrawable().getBounds());
            currentMatrix.mapRect(bitmapRect);
            if (bitmapRect.width() < refRect.width()) {
                // For example, a drawable 400 wide with left edge at 50, in a ref 600 wide at 0,
                // gives 50 - 0 - 100 = -50; applying +50 moves it to left 100, centred.
                translation.x = bitmapRect.left - refRect.left - (refRect.width() - bitmapRect.width()) / 2;
                changed = true;
            } else if (translation.x < bitmapRect.left - refRect.left) {
                translation.x = bitmapRect.left - refRect.left;
                changed = true;
            } else if (translation.x > bitmapRect.right - refRect.right) {
                translation.x = bitmapRect.right - refRect.right;
                changed = true;
            }

            if (bitmapRect.height() < refRect.height()) {
                translation.y = bitmapRect.top - refRect.top - (refRect.height() - bitmapRect.height()) / 2;
                changed = true;
            } else if (translation.y < bitmapRect.top - refRect.top) {
                translation.y = bitmapRect.top - refRect.top;
                changed = true;
            } else if (translation.y > bitmapRect.bottom - refRect.bottom) {
                translation.y = bitmapRect.bottom - refRect.bottom;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        // Consumes flings without any momentum pan.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Fires only after the double-tap timeout passes with no second tap.
        boolean handled = false;

        if (clickListener != null) {
            clickListener.onClick(this);
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        boolean handled = false;

        if (zoomPanEnabled) {
            // 1~3배 사이의 값으로 확대/축소를 반복한다.
            // Scale 이 2보다 작으면 3배로 확대하고 그렇지 않으면 1배로 축소한다.
            final PointF focus = new PointF();
            final PointF translation = new PointF();
            float targetScale = scale < 2 ? 3 : 1;


            // The zoom pivots on the tapped point; each frame's clamp then recentres the image or
            // pulls its edges back into the reference rect.
            focus.set(motionEvent.getX(), motionEvent.getY());

            EmptyCallbacks listener = new EmptyCallbacks() {
                private float previousScale = scale;

                @Override
                public final void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float currentScale = (float) animation.getAnimatedValue();

                    float scaleDiff = currentScale / previousScale;
                    scale *= scaleDiff;

                    currentMatrix.postScale(scaleDiff, scaleDiff, focus.x, focus.y);

                    // The correction is posted even when clampTranslation reports no change, which
                    // is harmless because translation stays zero then.
                    translation.set(0, 0);
                    clampTranslation(translation);
                    currentMatrix.postTranslate(-translation.x, -translation.y);

                    setImageMatrix(currentMatrix);

                    previousScale = currentScale;
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    // Restores the exact base state, scale included, if the zoom ended below
                    // fitted size.
                    if (scale < 1) {
                        scale = 1;
                        currentMatrix.set(baseMatrix);
                        setImageMatrix(currentMatrix);
                    }
                    animating = false;
                }
            };

            ValueAnimator animation = ValueAnimator.ofFloat(scale, targetScale);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.addUpdateListener(listener);
            animation.addListener(listener);
            animation.start();

            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
        this.scaleChangeListener = onScaleChangeListener;
    }

    /**
     * Zoom relative to the base fit; it reads 1 right after any rebuild.
     */
    public float getScale() {
        return scale;
    }

}
