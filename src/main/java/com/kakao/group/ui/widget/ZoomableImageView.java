/*
 * Keeps one working matrix, baseMatrix, which fitToView sets from the drawable's size and the
 * bounds, and which touch gestures rebuild from a snapshot on each move. After every touch event,
 * clampMatrix limits scale and translation and commits the result to both baseMatrix and
 * displayMatrix, and the view draws displayMatrix. Bounds come from viewWidth and viewHeight when
 * both are positive, otherwise from the view's own size. fitToView runs after a layout change and
 * after setImageBitmap or setImageResource, and the first touch switches the scale type to MATRIX,
 * so later fits take the MATRIX branch.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view with drag and pinch zoom, clamping the image inside boundaries
 */
public class ZoomableImageView extends ImageView {
    /**
     * NONE between gestures, DRAG after the first finger goes down, ZOOM once a second finger
     * lands more than 10px from the first.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Working matrix changed by gestures and rewritten by clampMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Last clamped matrix; clampMatrix restores it when a zoom goes too far.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Snapshot taken at gesture start; each move rebuilds baseMatrix from it.
     */
    private final Matrix startMatrix = new Matrix();
    private int touchMode = NONE;
    /**
     * First-finger point during a drag, and the midpoint between the fingers at zoom start, where
     * it serves as the scaling pivot.
     */
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float startDistance = 1f;

    /**
     * -1 means no offset. They shift the centered image in fitToView and, with explicit bounds,
     * set the bounds' origin for clamping.
     */
    protected int offsetX = -1;
    protected int offsetY = -1;
    /**
     * -1 means the view's own width and height are used as bounds.
     */
    protected int viewWidth = -1;
    protected int viewHeight = -1;
    /**
     * Extra margin: clampMatrix lets the image pan up to this far past each edge.
     */
    protected PointF centerPoint = new PointF();

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // ImageView's default type is FIT_CENTER, so the type stays FIT_CENTER unless attributes
        // pick another one, and any other type becomes MATRIX.
        if (getScaleType() != ImageView.ScaleType.FIT_CENTER) {
            setScaleType(ImageView.ScaleType.MATRIX);
        }
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits when the layout changes, since the bounds may have changed size.
        if (changed) {
            fitToView();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitToView();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitToView();
    }

    /**
     * Starts from the current baseMatrix values, so only the scale and translation entries are
     * replaced. Nothing changes when there is no drawable.
     */
    public void fitToView() {
        final float[] values = new float[9];
        this.baseMatrix.getValues(values);

        int viewWidth, viewHeight;

        if (this.viewWidth > 0 && this.viewHeight > 0) {
            viewWidth = this.viewWidth;
            viewHeight = this.viewHeight;
        } else {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }

        final Drawable drawable = getDrawable();
        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            // Scales by the longer side, then shrinks if the other side overflows. For example,
            // 400x200 in a 300x300 view gives 0.75, which is 300x150. The image is then centered
            // the same way as in the MATRIX branch, and displayMatrix follows.
            if (getScaleType() == ScaleType.FIT_CENTER) {
                if (intrinsicWidth >= intrinsicHeight) {
                    values[Matrix.MSCALE_X] = ((float) viewWidth) / ((float) intrinsicWidth);
                    values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
                } else {
                    values[Matrix.MSCALE_X] = ((float) viewHeight) / ((float) intrinsicHeight);
                    values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
                }
                final int displayWidth = (int) (intrinsicWidth * values[Matrix.MSCALE_X]);
                final int displayHeight = (int) (intrinsicHeight * values[Matrix.MSCALE_Y]);

                if (displayWidth > viewWidth) {
                    values[Matrix.MSCALE_X] = ((float) viewWidth) / ((float) intrinsicWidth);
                    values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
                }

                if (displayHeight > viewHeight) {
                    values[Matrix.MSCALE_X] = ((float) viewHeight) / ((float) intrinsicHeight);
                    values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
                }

                final boolean noOffset = this.offsetX < 0 && this.offsetY < 0;
                values[Matrix.MTRANS_X] = (viewWidth - (int) (intrinsicWidth * values[Matrix.MSCALE_X])) / 2f + (noOffset ? 0 : this.offsetX);
                values[Matrix.MTRANS_Y] = (viewHeight - (int) (intrinsicHeight * values[Matrix.MSCALE_Y])) / 2f + (noOffset ? 0 : this.offsetY);

                this.baseMatrix.setValues(values);
                // displayMatrix gets the same fit so clampMatrix has a previous state to fall back
                // to.
                this.displayMatrix.set(this.baseMatrix);
                setImageMatrix(this.baseMatrix);
            } else {
                // Example: 600x300 in 300x300 gives scaleX 0.5 and scaleY 1, max 1, so the image
                // covers the view at 600x300. A 200x100 image fits, is wider than tall, and takes
                // the height ratio 3, also giving 600x300.
                if (intrinsicWidth > viewWidth || intrinsicHeight > viewHeight) {
                    float scaleX = ((float) viewWidth) / ((float) intrinsicWidth);
                    float scaleY = ((float) viewHeight) / ((float) intrinsicHeight);

                    values[Matrix.MSCALE_X] = Math.max(scaleX, scaleY);
                    values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
                } else {
                    if (intrinsicWidth > intrinsicHeight) {
                        values[Matrix.MSCALE_X] = ((float) viewHeight) / ((float) intrinsicHeight);
                        values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
                    } else {
                        values[Matrix.MSCALE_X] = ((float) viewWidth) / ((float) intrinsicWidth);
                        values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
                    }
                }

                int scaledWidth = (int) (intrinsicWidth * values[Matrix.MSCALE_X]);
                int scaledHeight = (int) (intrinsicHeight * values[Matrix.MSCALE_Y]);

                // Offsets are skipped only when both are negative; offsetX 10 with offsetY -1 adds
                // 10 and -1.
                if (this.offsetX < 0 && this.offsetY < 0) {
                    // Example: 600 wide in 300 gives MTRANS_X of -150, centering the overflow.
                    values[Matrix.MTRANS_X] = (viewWidth - scaledWidth) / 2f;
                    values[Matrix.MTRANS_Y] = (viewHeight - scaledHeight) / 2f;
                } else {
                    values[Matrix.MTRANS_X] = (viewWidth - scaledWidth) / 2f + this.offsetX;
                    values[Matrix.MTRANS_Y] = (viewHeight - scaledHeight) / 2f + this.offsetY;
                }
                this.baseMatrix.setValues(values);
                this.displayMatrix.set(this.baseMatrix);
                setImageMatrix(this.baseMatrix);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits so POINTER_DOWN and POINTER_UP match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // ImageView applies the image matrix only in MATRIX scale type.
                setScaleType(ImageView.ScaleType.MATRIX);
                startMatrix.set(this.baseMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                setScaleType(ImageView.ScaleType.MATRIX);
                // Fingers 10px apart or closer leave the mode at DRAG, which keeps startDistance,
                // the later divisor, above 10.
                startDistance = getPointerDistance(event);

                if (startDistance > 10f) {
                    startMatrix.set(this.baseMatrix);
                    // The midpoint is stored in startPoint, which becomes the pivot for scaling.
                    computeMidPoint(startPoint, event);
                    touchMode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; a remaining finger does nothing until the next
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                this.setImageMatrix(this.baseMatrix);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    // Rebuilt from the snapshot on each move, so the translation is the total
                    // offset since the gesture began. Example: a finger moving from (100,100) to
                    // (130,90) gives a translation of (30,-10).
                    this.baseMatrix.set(startMatrix);
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    this.baseMatrix.postTranslate(dx, dy);
                } else if (touchMode == ZOOM) {
                    if (event.getPointerCount() >= 2) {
                        computeMidPoint(this.midPoint, event);
                        float distance = getPointerDistance(event);
                        if (distance > 10f) {
                            this.baseMatrix.set(this.startMatrix);
                            // Example: fingers starting 100px apart and now 150px apart give a
                            // scale of 1.5. If the midpoint moved 30px right, the image shifts
                            // 20px before scaling about the start midpoint.
                            float scale = (distance / startDistance);
                            this.baseMatrix.postTranslate((this.midPoint.x - this.startPoint.x) / scale, (this.midPoint.y - this.startPoint.y) / scale);
                            this.baseMatrix.postScale(scale, scale, this.startPoint.x, this.startPoint.y);

                        }
                    }
                }
                break;
        }

        if (this.viewWidth > 0 && this.viewHeight > 0) {
            clampMatrix(this.offsetX, this.offsetY, this.viewWidth, this.viewHeight);
        } else {
            clampMatrix(0, 0, getWidth(), getHeight());
        }

        // Draws the clamped matrix; returning true keeps the rest of the gesture coming here.
        setImageMatrix(this.displayMatrix);
        return true;
    }

    /**
     * Uses the first two pointers, so callers must have at least two.
     */
    private static float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    private static void computeMidPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Corrects a copy of baseMatrix's values against the bounds at (x, y) of size width by height,
     * then writes it to both matrices unless a zoom is rejected.
     */
    private void clampMatrix(int x, int y, int width, int height) {
        final float[] equalValues = new float[9];
        this.baseMatrix.getValues(equalValues);

        // use the prev display value
        final float[] prevDisplayValues = new float[9];
        this.displayMatrix.getValues(prevDisplayValues);

        final Drawable d = getDrawable();
        if (d != null) {
            int intrinsicWidth = d.getIntrinsicWidth();
            int intrinsicHeight = d.getIntrinsicHeight();
            // Measured before the limits below, so the refit test sees the gesture's raw scale.
            int displayWidth = (int) (intrinsicWidth * equalValues[Matrix.MSCALE_X]);
            int displayHeight = (int) (intrinsicHeight * equalValues[Matrix.MSCALE_Y]);

            // back to prev
            if (equalValues[Matrix.MSCALE_X] > 3f || equalValues[Matrix.MSCALE_Y] > 3f) {
                // A drag never changes the scale, so only a pinch or a lift past 3x falls back to
                // the previous displayed scale and offset.
                if (touchMode != DRAG) {
                    equalValues[Matrix.MSCALE_X] = prevDisplayValues[Matrix.MSCALE_X];
                    equalValues[Matrix.MSCALE_Y] = prevDisplayValues[Matrix.MSCALE_Y];
                    equalValues[Matrix.MTRANS_X] = prevDisplayValues[Matrix.MTRANS_X];
                    equalValues[Matrix.MTRANS_Y] = prevDisplayValues[Matrix.MTRANS_Y];
                }
            }

            // image is too small
            if (intrinsicWidth <= width && intrinsicHeight <= height) {
                // Example: a 100x100 image in 300x300 pinched to 0.5 is held at 1, so it never
                // shows below its own size.
                if (equalValues[Matrix.MSCALE_X] < 1f) {
                    equalValues[Matrix.MSCALE_X] = 1f;
                }
                if (equalValues[Matrix.MSCALE_Y] < 1f) {
                    equalValues[Matrix.MSCALE_Y] = 1f;
                }
            } else {
                // An image larger than the bounds but shrunk below them on both axes is refit.
                // Example: 600x300 in 300x300 pinched to 0.4 (240x120) takes height ratio 1; 600
                // then overflows, so it takes width ratio 0.5, giving 300x150.
                if (displayWidth < width && displayHeight < height) {
                    equalValues[Matrix.MSCALE_X] = ((float) height) / intrinsicHeight;
                    equalValues[Matrix.MSCALE_Y] = equalValues[Matrix.MSCALE_X];

                    int displayWidth2 = (int) (intrinsicWidth * equalValues[Matrix.MSCALE_X]);
                    int displayHeight2 = (int) (intrinsicHeight * equalValues[Matrix.MSCALE_Y]);
                    if (displayWidth2 > width) {
                        equalValues[Matrix.MSCALE_X] = ((float) width) / intrinsicWidth;
                        equalValues[Matrix.MSCALE_Y] = equalValues[Matrix.MSCALE_X];
                    }
                    if (displayHeight2 > height) {
                        equalValues[Matrix.MSCALE_X] = ((float) height) / intrinsicHeight;
                        equalValues[Matrix.MSCALE_Y] = equalValues[Matrix.MSCALE_X];
                    }
                }
            }

            // keep the image inside the bounds
            final int scaledWidth = (int) (intrinsicWidth * equalValues[Matrix.MSCALE_X]);
            final int scaledHeight = (int) (intrinsicHeight * equalValues[Matrix.MSCALE_Y]);

            // Example: with x 0, width 300, scaledWidth 600 and centerPoint.x 0, MTRANS_X stays
            // within -300 to 0, so no edge pulls inside the bounds. With centerPoint.x 50 the
            // range becomes -350 to 50.
            if (equalValues[Matrix.MTRANS_X] < x + width - scaledWidth - this.centerPoint.x) {
                equalValues[Matrix.MTRANS_X] = x + width - scaledWidth - this.centerPoint.x;
            }
            if (equalValues[Matrix.MTRANS_Y] < y + height - scaledHeight - this.centerPoint.y) {
                equalValues[Matrix.MTRANS_Y] = y + height - scaledHeight - this.centerPoint.y;
            }

            // The upper limits are applied last, so an image narrower than the bounds is pinned
            // there. Example: 200 wide in 300 has a lower limit of 100 and an upper limit of 0, so
            // it ends at 0.
            if (equalValues[Matrix.MTRANS_X] > this.centerPoint.x + x) {
                equalValues[Matrix.MTRANS_X] = x + this.centerPoint.x;
            }
            if (equalValues[Matrix.MTRANS_Y] > this.centerPoint.y + y) {
                equalValues[Matrix.MTRANS_Y] = y + this.centerPoint.y;
            }

            // a zoom that leaves the image smaller than the view reverts to the previous matrix
            if (this.touchMode == ZOOM && this.viewHeight > 0 && scaledHeight < height) {
                this.baseMatrix.setValues(prevDisplayValues);
                this.displayMatrix.set(this.baseMatrix);
            } else if (this.touchMode == ZOOM && this.viewWidth > 0 && scaledWidth < width) {
                this.baseMatrix.setValues(prevDisplayValues);
                this.displayMatrix.set(this.baseMatrix);
            }

            else {
                // Commits the corrected values, which become the previous state for the next
                // event.
                this.baseMatrix.setValues(equalValues);
                this.displayMatrix.set(this.baseMatrix);
            }
        }
    }
}
