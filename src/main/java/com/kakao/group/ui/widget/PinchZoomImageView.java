/*
 * Shows an image that can be dragged with one finger and pinch-zoomed with two, inside either the
 * whole view or a rectangle set through offsetX, offsetY, viewWidth and viewHeight. fitImage
 * computes a starting scale and position when an image is set or the layout changes. Each touch
 * event rebuilds imageMatrix from a snapshot taken at gesture start. updateImageMatrix then runs
 * constrainMatrix, which rejects zoom above 3x, enforces a minimum scale, keeps edges inside the
 * bounds and stores the accepted result in savedMatrix, the matrix each touch event ends by
 * displaying. When a step is rejected, savedMatrix keeps the last accepted state.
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

public class PinchZoomImageView extends ImageView {
    /**
     * Working matrix: touch handling rebuilds it from startMatrix, and constrainMatrix adjusts it
     * in place.
     */
    private final Matrix imageMatrix;
    /**
     * Last accepted matrix after the constraints; updateImageMatrix displays it, and
     * constrainMatrix restores from it when a step is rejected.
     */
    private final Matrix savedMatrix;
    /**
     * Snapshot of imageMatrix taken on ACTION_DOWN or when a second finger lands, so each move
     * applies to the gesture's start state rather than adding to the previous move.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * 0 idle, 1 one-finger drag, 2 two-finger pinch; set by onTouchEvent and read by
     * constrainMatrix for the zoom cap and the pinch rejection.
     */
    private int touchMode;
    /**
     * Finger position at ACTION_DOWN while dragging, or the midpoint of the two fingers when a
     * pinch starts, which then serves as the scale pivot.
     */
    private PointF startPoint;
    private PointF midPoint;
    /**
     * Distance between the two fingers when the pinch began; the current spacing divided by it
     * gives the scale factor.
     */
    private float oldDistance;
    /**
     * Whether the scale type was FIT_CENTER when built. A touch sets MATRIX, so fitImage reads this.
     */
    private final boolean fitCenter;

    /**
     * Origin of the bounds rectangle used together with viewWidth/viewHeight, -1 when unset;
     * fitImage adds these to the centred translation unless both are negative.
     */
    protected int offsetX;
    protected int offsetY;

    /**
     * When both are positive, these replace the view's own size as the bounds for fitting and
     * constraining; both are -1 until set.
     */
    protected int viewWidth;
    protected int viewHeight;

    /**
     * Slack in pixels that lets an image edge sit this far inside the bounds edge when
     * constrainMatrix clamps the translation.
     */
    protected PointF edgeMargin = new PointF();

    public PinchZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        offsetX = offsetY = viewWidth = viewHeight = -1;
        startPoint = new PointF();
        midPoint = new PointF();
        oldDistance = 1f;
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        touchMode = 0;
        fitCenter = getScaleType() == ImageView.ScaleType.FIT_CENTER;
        // Other scale types are replaced by MATRIX at once, so the matrices set by fitImage take
        // effect from the start; FIT_CENTER is kept until the first touch.
        if (!fitCenter) {
            setScaleType(ImageView.ScaleType.MATRIX);
        }
    }

    public PinchZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchZoomImageView(Context context) {
        this(context, null);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refit when the layout changes, since the bounds may have changed size.
        if (changed) {
            fitImage();
        }
    }

    /**
     * Each new image is refitted; before the first layout the view's size is 0, and the refit in
     * onLayout recomputes the fit once the bounds are known.
     */
    @Override public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitImage();
    }

    public void setImageResource(int redresId) {
        super.setImageResource(redresId);
        fitImage();
    }

    /**
     * Resets the image to a starting scale and position inside the bounds, which are
     * viewWidth/viewHeight if both are positive and the view size otherwise. The other entries of
     * the current imageMatrix are read back and kept. Without a drawable nothing changes.
     */
    public void fitImage() {
        int _x = 0;
        int _y = 0;

        float[] values = new float[9];
        imageMatrix.getValues(values);
        int width;
        int height;
        if (this.viewWidth > 0 && this.viewHeight > 0) {
            width = this.viewWidth;
            height = this.viewHeight;
        } else {
            width = getWidth();
            height = getHeight();
        }

        Drawable drawable = getDrawable();
        if (drawable != null) {
            int iWidth = drawable.getIntrinsicWidth();
            int iHeight = drawable.getIntrinsicHeight();
            // Landscape or square images scale to the width, portrait to the height, then shrink
            // if the other side overflows. Example: a 400x800 view with a 1000x500 image gives
            // 0.4, which is 400x200. Translation is left as it was. FIT_CENTER, which a touch
            // replaced with MATRIX, is set again so the fitted image shows whole and centred.
            if (fitCenter) {
                setScaleType(ScaleType.FIT_CENTER);
                boolean isVertical = iWidth < iHeight;
                if (false == isVertical) {
                    values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)width / (float)iWidth);
                } else if (true == isVertical) {
                    values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)height / (float)iHeight);
                }

                int scaledWidth = (int)((float)iWidth * values[Matrix.MSCALE_X]);
                int scaledHeight = (int)((float)iHeight * values[Matrix.MSCALE_Y]);

                if (scaledWidth > width) {
                    values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)width / (float)iWidth);
                }
                if (scaledHeight > height) {
                    values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)height / (float)iHeight);
                }

                imageMatrix.setValues(values);
                setImageMatrix(imageMatrix);
            } else {
                // Image no larger than the bounds on either side: landscape scales to the height,
                // portrait or square to the width. Example: in 400x800 bounds a 100x200 image gets
                // 400/100 = 4, giving 400x800; a 200x100 image gets 800/100 = 8, giving 1600x800.
                if (iWidth <= width && iHeight <= height) {
                    if (iWidth > iHeight) {
                        values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)height / (float)iHeight);
                    } else {
                        values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)width / (float)iWidth);
                    }
                } else {
                    // Larger on either side: the bigger ratio makes the image cover the bounds.
                    // Example: 1000x500 in 400x800 gives max(0.4, 1.6) = 1.6, which is 1600x800.
                    float widthRatio = (float)width / (float)iWidth;
                    float heightRatio = (float)height / (float)iHeight;
                    values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = Math.max(widthRatio, heightRatio);
                }

                int scaledWidth = (int)((float)iWidth * values[Matrix.MSCALE_X]);
                int scaledHeight = (int)((float)iHeight * values[Matrix.MSCALE_Y]);

                // Centres the scaled image; for the example above that is (400 - 1600) / 2 = -600
                // and (800 - 800) / 2 = 0. Offsets are added unless both are negative, so a single
                // negative offset still shifts the image.
                if (this.offsetX < 0 && this.offsetY < 0) {
                    _x = width - scaledWidth;
                    _y = height - scaledHeight;
                    values[Matrix.MTRANS_X] = ((float)_x / 2.0F);
                    values[Matrix.MTRANS_Y] = ((float)_y / 2.0F);
                } else {
                    _x = width - scaledWidth;
                    _y = height - scaledHeight;
                    values[Matrix.MTRANS_X] = ((float)_x / 2.0F) + this.offsetX;
                    values[Matrix.MTRANS_Y] = ((float)_y / 2.0F) + this.offsetY;
                }

                imageMatrix.setValues(values);
                // savedMatrix must match, because touch handling displays savedMatrix and
                // constrainMatrix restores from it when it rejects a step.
                savedMatrix.set(imageMatrix);
                setImageMatrix(imageMatrix);
            }
        }
    }

    /**
     * Consumes every event so the view keeps receiving the whole gesture, and after each event
     * applies the constraints and displays the result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // MATRIX is needed for the image matrix to be drawn; this also drops FIT_CENTER,
                // which fitImage sets again.
                setScaleType(ScaleType.MATRIX);
                startMatrix.set(imageMatrix);
                startPoint.set(motionEvent.getX(), motionEvent.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; moves by a finger still down do nothing
                // until another finger lands or a new gesture begins.
                touchMode = 0;
                applyImageMatrix(imageMatrix);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Rebuilt from the snapshot on each move, so the shift is the total distance
                    // from the down point; for example, down at (100,100) and now at (130,90)
                    // shifts by (30,-10).
                    imageMatrix.set(startMatrix);
                    imageMatrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                } else if (touchMode == 2 && motionEvent.getPointerCount() >= 2) {
                    computeMidPoint(midPoint, motionEvent);
                    float fingerSpacing = getFingerSpacing(motionEvent);
                    // Moves with the fingers 10 px or less apart are skipped, and the previous
                    // matrix stays.
                    if (fingerSpacing > 10f) {
                        imageMatrix.set(startMatrix);
                        // Example: fingers 100 px apart at the start and 200 px apart now give a
                        // scale of 2.
                        float _scale = fingerSpacing / oldDistance;
                        // postScale multiplies this translation by _scale, so dividing here makes
                        // the image scale about the starting midpoint and also move by the full
                        // midpoint shift.
                        imageMatrix.postTranslate((midPoint.x - startPoint.x) / _scale, (midPoint.y - startPoint.y) / _scale);
                        imageMatrix.postScale(_scale, _scale, startPoint.x, startPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                setScaleType(ScaleType.MATRIX);
                oldDistance = getFingerSpacing(motionEvent);
                // With the fingers 10 px or less apart no pinch starts, and touchMode keeps its
                // earlier value.
                if (oldDistance > 10f) {
                    startMatrix.set(imageMatrix);
                    computeMidPoint(startPoint, motionEvent);
                    touchMode = 2;
                }
            }
            break;
            default:
                break;
        }
        updateImageMatrix();
        return true;
    }

    /**
     * Straight-line distance between pointers 0 and 1; callers ensure that a second pointer
     * exists. For example, offsets of 30 and 40 give 50.
     */
    private float getFingerSpacing(MotionEvent motionEvent) {
        float dx = motionEvent.getX(0) - motionEvent.getX(1);
        float dy = motionEvent.getY(0) - motionEvent.getY(1);
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Average of pointers 0 and 1, written into the given point so it can fill either startPoint
     * or midPoint.
     */
    private void computeMidPoint(PointF point, MotionEvent motionEvent) {
        float sumX = motionEvent.getX(0) + motionEvent.getX(1);
        float sumY = motionEvent.getY(0) + motionEvent.getY(1);
        point.set(sumX / 2f, sumY / 2f);
    }

    /**
     * The bounds are the rectangle at offsetX/offsetY when viewWidth and viewHeight are both
     * positive, otherwise the whole view from (0,0); the constrained savedMatrix is what gets
     * shown.
     */
    private void updateImageMatrix() {
        if (viewWidth > 0 && viewHeight > 0) {
            constrainMatrix(offsetX, offsetY, viewWidth, viewHeight);
        } else {
            constrainMatrix(0, 0, getWidth(), getHeight());
        }
        setImageMatrix(savedMatrix);
    }

    /**
     * Checks imageMatrix against the bounds and stores the result in both imageMatrix and
     * savedMatrix; with no drawable it returns before changing either.
     */
    private void constrainMatrix(int x, int y, int width, int height) {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float[] savedValues = new float[9];
        savedMatrix.getValues(savedValues);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();

        // Size at the unconstrained scale, used only to detect that the image has shrunk below the
        // bounds on both sides.
        int scaledWidth = (int)(imageWidth * values[Matrix.MSCALE_X]);
        int scaledHeight = (int)(imageHeight * values[Matrix.MSCALE_Y]);
        // Restrict if image zoomed in over 3 times
        if ((values[Matrix.MSCALE_X] > 3.0F || values[Matrix.MSCALE_Y] > 3.0F) && touchMode != 1) {
            // The whole step is undone to the last accepted scale and position instead of clamping
            // to 3, and this check is skipped during a one-finger drag.
            values[Matrix.MSCALE_X] = savedValues[Matrix.MSCALE_X];
            values[Matrix.MSCALE_Y] = savedValues[Matrix.MSCALE_Y];
            values[Matrix.MTRANS_X] = savedValues[Matrix.MTRANS_X];
            values[Matrix.MTRANS_Y] = savedValues[Matrix.MTRANS_Y];
        }
        // Image fits in the view: minimum scale is 1.0f
        if (imageWidth <= width && imageHeight <= height) {
            if (values[Matrix.MSCALE_X] < 1.0F) {
                values[Matrix.MSCALE_X] = 1.0F;
            }
            if (values[Matrix.MSCALE_Y] < 1.0F) {
                values[Matrix.MSCALE_Y] = 1.0F;
            }
        }
        // Scaled image is smaller than the view: fit it again
        else if (scaledWidth < width && scaledHeight < height) {
            // The height fit is used first, and the width fit replaces it if the image would then
            // be too wide. Example: a 1000x500 image in 400x800 bounds at scale 0.3 (300x150) gets
            // 800/500 = 1.6, which is 1600 wide and too wide, so 400/1000 = 0.4 gives 400x200.
            boolean isVertical = true;
            if (false == isVertical) {
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)width / (float)imageWidth);
            } else if (true == isVertical) {
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)height / (float)imageHeight);
            }

            int fittedWidth = (int)((float)imageWidth * values[Matrix.MSCALE_X]);
            int fittedHeight = (int)((float)imageHeight * values[Matrix.MSCALE_Y]);

            if (fittedWidth > width) {
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)width / (float)imageWidth);
            }
            if (fittedHeight > height) {
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)height / (float)imageHeight);
            }
        }

        int newWidth = (int)(imageWidth * values[Matrix.MSCALE_X]);
        int newHeight = (int)(imageHeight * values[Matrix.MSCALE_Y]);

        // Translation x is clamped to [x + width - newWidth - margin, x + margin]; with x 0, width
        // 400, newWidth 1600 and no margin that is [-1200, 0]. The upper bound is applied last, so
        // an image narrower than the bounds (300 gives [100, 0]) is pinned to the left edge; the
        // same holds vertically for the top.
        if (values[Matrix.MTRANS_X] < x + width - newWidth - edgeMargin.x) {
            values[Matrix.MTRANS_X] = x + width - newWidth - edgeMargin.x;
        }
        if (values[Matrix.MTRANS_Y] < y + height - newHeight - edgeMargin.y) {
            values[Matrix.MTRANS_Y] = y + height - newHeight - edgeMargin.y;
        }
        if (values[Matrix.MTRANS_X] > x + edgeMargin.x) {
            values[Matrix.MTRANS_X] = x + edgeMargin.x;
        }
        if (values[Matrix.MTRANS_Y] > y + edgeMargin.y) {
            values[Matrix.MTRANS_Y] = y + edgeMargin.y;
        }

        // while pinching, keep the saved matrix if the image no longer fills the view
        if (touchMode == 2 && viewHeight > 0 && newHeight < height) {
            // These checks apply only when viewHeight or viewWidth is set, and each branch leaves
            // imageMatrix and savedMatrix equal.
            imageMatrix.setValues(savedValues);
            savedMatrix.set(imageMatrix);
        } else if (touchMode == 2 && viewWidth > 0 && newWidth < width) {
            imageMatrix.setValues(savedValues);
            savedMatrix.set(imageMatrix);
        } else {
            imageMatrix.setValues(values);
            savedMatrix.set(imageMatrix);
        }
    }

    /**
     * Shows imageMatrix as it stands; on a lift, the updateImageMatrix call that follows then
     * displays the constrained savedMatrix.
     */
    private void applyImageMatrix(Matrix _matrix) {
        setImageMatrix(imageMatrix);
    }
}
