/*
 * Lets the user drag, pinch-zoom and double-tap-zoom a loaded image by editing a matrix that the
 * MATRIX scale type draws with. Whenever the image or the configuration changes, the matrices are
 * recreated and the image is fitted and centred; onLayout fits once per image and then reapplies
 * the limits. Touches go first to an optional user listener, then to a gesture detector for double
 * taps, then to a small state machine in touchMode (0 idle, 1 drag, 2 pinch, 3 after a double
 * tap). Changes pass through constrainMatrix, which clamps offsets, caps zoom, stops shrinking
 * below fit, centres short sides and records the result in baseMatrix.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.kakao.group.util.AppLog;
import com.kakao.group.util.compatibility.APICompatibility;
import com.kakao.group.vendor.volley.toolbox.ImageOptions;
import com.kakao.group.vendor.volley.toolbox.NetworkImageView;

public class PinchImageView extends NetworkImageView implements View.OnTouchListener {
    /**
     * The matrix applied to the view; resetMatrix replaces it with a new instance instead of
     * resetting it.
     */
    Matrix imageMatrix = new Matrix();
    private GestureDetector gestureDetector;
    /**
     * Copy of imageMatrix taken at touch-down or at pinch start; each move rebuilds from it, so
     * offsets do not pile up across events.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * The last matrix accepted by constrainMatrix, used as the reset target when zoom goes past
     * 10.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * 0 idle, 1 dragging, 2 pinching, 3 after a handled double tap; in modes 1 and 2 the view's
     * own onTouchEvent is skipped.
     */
    int touchMode = 0;
    /**
     * Touch-down point for dragging; once two fingers are down it is overwritten with the pinch
     * anchor midpoint.
     */
    private PointF lastTouchPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Starts at 1 and is overwritten at each ACTION_POINTER_DOWN; a pinch starts only when this
     * spacing is above 10 pixels.
     */
    private float pinchBaseDistance = 1;
    /**
     * False until onLayout has fitted the current image; the image setters and configuration
     * changes clear it.
     */
    private boolean matrixFitted = false;
    private boolean draggable = true;
    /**
     * Set only by setImageBitmap, so recycleImage can free it.
     */
    private Bitmap bitmap;
    private OnDrawFailListener onDrawFailListener;
    /**
     * Listener passed to setOnTouchListener; this view stays registered as the real touch listener
     * and asks the stored one first.
     */
    private OnTouchListener userTouchListener;

    public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registers through super because this class's own setOnTouchListener only stores the
        // caller's listener.
        super.setOnTouchListener(this);
        // MATRIX is needed so that setImageMatrix actually controls how the image is drawn.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // the matrix is fitted again on the next layout
        matrixFitted = false;
        // Resetting here discards the user's zoom and pan.
        resetMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AppLog.Logger.debug("onLayout");
        super.onLayout(changed, left, top, right, bottom);
        // Fits only once per image so later layouts keep the user's zoom and pan, but still clamp
        // them to the current size.
        if (!matrixFitted) {
            resetMatrix();
            matrixFitted = true;
        }
        // Reapplied after every layout, since a resize can leave offsets out of range.
        constrainMatrix(imageMatrix, this);
        setImageMatrix(imageMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        AppLog.Logger.debug("setImageBitmap");
        // Stored before super so recycleImage can reach it later.
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        // A new image drops the previous zoom: it is refitted now and again at the next layout.
        matrixFitted = false;
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        AppLog.Logger.debug("setImageDrawable > " + drawable);
        super.setImageDrawable(drawable);
        // Same refit as setImageBitmap; the stored bitmap field is not changed here.
        matrixFitted = false;
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        AppLog.Logger.debug("setImageResource");
        super.setImageResource(resId);
        matrixFitted = false;
        resetMatrix();
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        // Stored instead of registered, so the platform listener stays this view; onTouch hands
        // each event to the stored listener first, and the listener can consume it.
        this.userTouchListener = onTouchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any drawing error is caught and logged instead of ending the app, and the owner is told
        // through OnDrawFailListener.
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            AppLog.Logger.error(e);
            if (onDrawFailListener != null)
                onDrawFailListener.onDrawFail();
        }
    }

    public void setDraggable(boolean draggable) {
        // Only controls starting a drag from idle; pinch and double tap still work when this is
        // false.
        this.draggable = draggable;
    }

    // reset the matrix to the base state
    public void resetMatrix() {
        // New identity instances, so a gesture in progress restarts from scratch; baseMatrix stays
        // identity until the constrain call below records one.
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        baseMatrix = new Matrix();
        // If fitting throws, the error is logged and the gesture detector is not recreated.
        try {
            constrainMatrix(imageMatrix, this);
            setImageMatrix(imageMatrix);
            fitImage();
        } catch (Exception e) {
            AppLog.Logger.warn(e);
            return;
        }

        // double tap zooms in or fits the image
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            // event when double tap occurs
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Reads the current scale to test whether the image is exactly fitted along one
                // axis.
                float[] f = new float[9];
                imageMatrix.getValues(f);

                // Get the width of view
                int width = getWidth();
                int height = getHeight();

                Drawable d = getDrawable();
                if (d != null) {
                    // Get the width of image
                    int imageW = d.getIntrinsicWidth();
                    int imageH = d.getIntrinsicHeight();
                    // Truncated to whole pixels for the comparison; for example, 1000x500 in a
                    // 500x800 view is fitted at 0.5 to 500x250, so the width matches, the height
                    // is below 800, and the zoom branch runs.
                    int scaleWidth = (int) (imageW * f[Matrix.MSCALE_X]);
                    int scaleHeight = (int) (imageH * f[Matrix.MSCALE_Y]);

                    if ((scaleWidth == width && scaleHeight < height) || (scaleHeight == height && scaleWidth < width)) {
                        // if image width == display width, Zoom image
                        int cx = getWidth() / 2;
                        int cy = getHeight() / 2;
                        float scaleX = 2;
                        float scaleY = 2;
                        // Moves the tapped point to the view centre, then doubles the scale about
                        // the centre, so the tapped spot ends up centred at twice the scale before
                        // clamping.
                        imageMatrix.postTranslate(cx - e.getX(), cy - e.getY());
                        imageMatrix.postScale(scaleX, scaleY, cx, cy);

                        constrainMatrix(imageMatrix, PinchImageView.this);
                        setImageMatrix(imageMatrix);
                    } else {
                        // if not, fit image view
                        fitImage();
                    }

                    // Marks a handled double tap; the next ACTION_DOWN sets the mode back to 0.
                    touchMode = 3;
                    return true;
                }
                // With no drawable the tap is not consumed, so onTouch carries on with normal
                // handling.
                return false;
            }
        });
    }

    /**
     * Fits the whole image inside the view and centres it, starting from the current matrix
     * values; it returns with nothing changed when there is no drawable or any size is zero, as
     * before the first layout.
     */
    public void fitImage() {
        float imageViewRatio, bitmapRatio;
        float[] f = new float[9];
        imageMatrix.getValues(f);

        // Get the width of view
        int width = this.getWidth();
        int height = this.getHeight();

        Drawable d = getDrawable();
        if (d == null)
            return;
        // Get the width of image
        int imageW = d.getIntrinsicWidth();
        int imageH = d.getIntrinsicHeight();
        if (imageH == 0 || imageW == 0 || height == 0 || width == 0)
            return;

        int scaleWidth = (int) (imageW * f[Matrix.MSCALE_X]);
        int scaleHeight = (int) (imageH * f[Matrix.MSCALE_Y]);

        boolean widthDiffGreater;
        boolean heightDiffGreater;
        imageViewRatio = (float) (width / height);

        // horizontal offset
        f[2] = 0;
        // vertical offset
        f[5] = 0;

        // Image larger than the view at the current scale: scale by the longer scaled side, then
        // shrink further if the other side still overflows; for example, 1000x2000 in a 500x800
        // view picks 800/2000 = 0.4, giving 400x800.
        if (scaleWidth > width || scaleHeight > height) {
            if (scaleWidth >= scaleHeight) {
                // image greater than view, scaled width not less than scaled height
                heightDiffGreater = false;
            } else {
                // image greater than view, scaled width less than scaled height
                heightDiffGreater = true;
            }

            if (heightDiffGreater == false) {
                f[Matrix.MSCALE_Y] = f[Matrix.MSCALE_X] = (float) width / imageW;
            }
            if (heightDiffGreater == true) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / imageH;
            }

            // Recomputed so the overflow checks see the new scale; the height check runs last and
            // wins if both sides overflow.
            scaleWidth = (int) (imageW * f[Matrix.MSCALE_X]);
            scaleHeight = (int) (imageH * f[Matrix.MSCALE_Y]);

            if (scaleWidth > width) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) width / imageW;
            }

            if (scaleHeight > height) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / imageH;
            }
        }

        // Image smaller than the view on both intrinsic sides: it is scaled up to fill one side,
        // chosen by comparing the image and view ratios, then capped as above.
        if (imageW < width && imageH < height) {
            bitmapRatio = (float) (imageW / imageH);
            if (bitmapRatio < imageViewRatio) {
                // image less than view, and image ratio below view ratio
                heightDiffGreater = true;
            } else {
                // image less than view, and image ratio not below view ratio
                heightDiffGreater = false;
            }
            if (heightDiffGreater == false) {
                f[Matrix.MSCALE_Y] = f[Matrix.MSCALE_X] = (float) width / imageW;
            }

            if (heightDiffGreater == true) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / imageH;
            }

            scaleWidth = (int) (imageW * f[Matrix.MSCALE_X]);
            scaleHeight = (int) (imageH * f[Matrix.MSCALE_Y]);

            if (scaleWidth > width) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) width / imageW;
            }

            if (scaleHeight > height) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / imageH;
            }
        }

        // Recomputed from the chosen scale; a side shorter than the view gets a centring offset
        // and the other keeps offset 0, so 400 wide in a 500 view gets x = 250 - 200 = 50.
        scaleWidth = (int) (imageW * f[Matrix.MSCALE_X]);
        scaleHeight = (int) (imageH * f[Matrix.MSCALE_Y]);

        // center image view
        if (scaleWidth < width) {
            f[Matrix.MTRANS_X] = (float) width / 2 - (float) scaleWidth / 2;
        }

        if (scaleHeight < height) {
            f[Matrix.MTRANS_Y] = (float) height / 2 - (float) scaleHeight / 2;
        }

        // Applied directly without constrainMatrix, so baseMatrix is not updated here.
        imageMatrix.setValues(f);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A user listener that returns true consumes the event, and no zoom or pan handling
        // happens for it.
        if (userTouchListener != null && userTouchListener.onTouch(v, event))
            return true;

        ImageView view = (ImageView) v;

        // Outside drag and pinch, the plain ImageView touch handling also sees the event, so its
        // click handling keeps working.
        if (touchMode != 2 && touchMode != 1) {
            view.onTouchEvent(event);
        }

        // A double tap handled by the detector ends processing here; its handler has already
        // applied the matrix.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Copy taken at touch-down; a drag is measured from lastTouchPoint and applied to
                // this copy.
                savedMatrix.set(imageMatrix);
                lastTouchPoint.set(event.getX(), event.getY());
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing of the first two pointers; at 10 pixels or less no pinch starts and the
                // mode is left as it was.
                pinchBaseDistance = spacing(event);
                if (pinchBaseDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    // lastTouchPoint becomes the pinch anchor, replacing the drag start point.
                    midPoint(lastTouchPoint, event);
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move from idle starts a drag only when draggable; mode 3 never becomes a drag
                // until the next touch-down.
                if (draggable && touchMode == 0) {
                    touchMode = 1;
                }
                // handling drag action
                if (touchMode == 1) {
                    // Rebuilt from the copy on each move, so the offset equals the total finger
                    // travel rather than a running sum.
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
                } else if (touchMode == 2 && APICompatibility.getInstance().getPointerCount(event) >= 2) {
                    // handling pinch action
                    midPoint(midPoint, event);
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Scale relative to the start: fingers 100 px apart spreading to 200 give
                        // 2. The anchor shift is divided by the scale before scaling about the
                        // start midpoint, so after scaling the image pans by the full midpoint
                        // travel.
                        float scale = newDistance / pinchBaseDistance;
                        imageMatrix.postTranslate((midPoint.x - lastTouchPoint.x) / scale,
                                (midPoint.y - lastTouchPoint.y) / scale);
                        imageMatrix.postScale(scale, scale, lastTouchPoint.x, lastTouchPoint.y);
                    }
                }
                break;
        }
        // fitting the limitation of drawing
        constrainMatrix(imageMatrix, view);
        view.setImageMatrix(imageMatrix);
        // The event is consumed even when nothing moved, so later moves and the final UP keep
        // arriving here.
        return true;
    }

    /**
     * Called only at ACTION_POINTER_DOWN or after a pointer-count check, so pointer index 1
     * exists.
     */
    private float spacing(MotionEvent event) {
        float x = APICompatibility.getInstance().getMotionEventX(event, 0)
                - APICompatibility.getInstance().getMotionEventX(event, 1);
        float y = APICompatibility.getInstance().getMotionEventY(event, 0)
                - APICompatibility.getInstance().getMotionEventY(event, 1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the given point, reusing it instead of
     * allocating a new one.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = (APICompatibility.getInstance().getMotionEventX(event, 0) + APICompatibility.getInstance().getMotionEventX(
                event, 1)) / 2;
        float y = (APICompatibility.getInstance().getMotionEventY(event, 0) + APICompatibility.getInstance().getMotionEventY(
                event, 1)) / 2;
        point.set(x, y);
    }

    // limit the range for image scale and offset
    private void constrainMatrix(Matrix matrix, ImageView imageView) {
        // Works on a copy of the values and writes back only when a drawable exists; with no
        // drawable, both the matrix and baseMatrix are left unchanged.
        float[] f = new float[9];
        matrix.getValues(f);
        float[] baseMatrixFloats = new float[9];
        baseMatrix.getValues(baseMatrixFloats);

        // Get the width of view
        int width = imageView.getWidth();
        int height = imageView.getHeight();

        Drawable d = imageView.getDrawable();
        if (d != null) {
            // Get the width of image
            int imageW = d.getIntrinsicWidth();
            int imageH = d.getIntrinsicHeight();

            int scaleWidth = (int) (imageW * f[Matrix.MSCALE_X]);
            int scaleHeight = (int) (imageH * f[Matrix.MSCALE_Y]);
            // horizontal constrain
            if (f[Matrix.MTRANS_X] < width - scaleWidth) {
                f[Matrix.MTRANS_X] = width - scaleWidth;
            }

            // vertical constrain
            if (f[Matrix.MTRANS_Y] < height - scaleHeight) {
                f[Matrix.MTRANS_Y] = height - scaleHeight;
            }

            if (f[Matrix.MTRANS_X] > 0) {
                f[Matrix.MTRANS_X] = 0;
            }

            if (f[Matrix.MTRANS_Y] > 0) {
                f[Matrix.MTRANS_Y] = 0;
            }

            // Zoom in limitation
            if (f[Matrix.MSCALE_X] > 10 || f[Matrix.MSCALE_Y] > 10) {
                f[Matrix.MSCALE_X] = baseMatrixFloats[Matrix.MSCALE_X];
                f[Matrix.MSCALE_Y] = baseMatrixFloats[Matrix.MSCALE_Y];

                f[Matrix.MTRANS_X] = baseMatrixFloats[Matrix.MTRANS_X];
                f[Matrix.MTRANS_Y] = baseMatrixFloats[Matrix.MTRANS_Y];
            }

            // Zoom out limitation
            if (imageW <= width && imageH <= height) {
                if (f[Matrix.MSCALE_X] < 1) {
                    f[Matrix.MSCALE_X] = 1;
                }
                if (f[Matrix.MSCALE_Y] < 1) {
                    f[Matrix.MSCALE_Y] = 1;
                }
            } else if (scaleWidth < width && scaleHeight < height) {
                // the scaled bitmap is smaller than the view
                boolean heightDiffGreater;
                if (imageW < imageH) {
                    // portrait image, fit by height
                    heightDiffGreater = true;
                } else {
                    // landscape or square image, fit by width
                    heightDiffGreater = false;
                }
                if (heightDiffGreater == false) {
                    f[Matrix.MSCALE_Y] = f[Matrix.MSCALE_X] = (float) width / imageW;
                }
                if (heightDiffGreater == true) {
                    f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / imageH;
                }

                scaleWidth = (int) (imageW * f[Matrix.MSCALE_X]);
                scaleHeight = (int) (imageH * f[Matrix.MSCALE_Y]);

                if (scaleWidth > width) {
                    f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) width / imageW;
                }

                if (scaleHeight > height) {
                    f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / imageH;
                }
            }

            // Recomputed after any change; short sides are centred, and this overrides the edge
            // clamps above.
            scaleWidth = (int) (imageW * f[Matrix.MSCALE_X]);
            scaleHeight = (int) (imageH * f[Matrix.MSCALE_Y]);

            // center image view
            if (scaleWidth < width) {
                f[Matrix.MTRANS_X] = (float) width / 2 - (float) scaleWidth / 2;
            }

            if (scaleHeight < height) {
                f[Matrix.MTRANS_Y] = (float) height / 2 - (float) scaleHeight / 2;
            }

            matrix.setValues(f);
            // Records the accepted result as the fallback for the next over-zoom.
            baseMatrix.set(matrix);
        }
    }

    /**
     * Frees the bitmap stored by setImageBitmap unless it is already recycled, and drops the
     * reference.
     */
    public void recycleImage() {
        if (bitmap != null)
            if (!bitmap.isRecycled())
                bitmap.recycle();

        bitmap = null;
        // clear the image of the view
        loadImage((String) null, (ImageOptions) null);
    }

    /**
     * Told when onDraw catches a failure, so the owner can react.
     */
    public interface OnDrawFailListener {
        void onDrawFail();
    }

    public void setOnDrawFailListener(OnDrawFailListener onDrawFailListener) {
        this.onDrawFailListener = onDrawFailListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropped on detach so the view no longer holds the owner's listener.
        onDrawFailListener = null;
    }
}
