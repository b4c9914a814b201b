/*
 * Image view that lets the user pan with one finger, pinch-zoom with two and double-tap to toggle
 * between a fitted view and a 2x zoom, by editing a Matrix applied through ScaleType.MATRIX. Every
 * touch path ends in adjustMatrix, which clamps the translation to the view edges, reverts scales
 * above 10, sets a minimum scale and centres any axis smaller than the view. Setting an image or
 * changing configuration clears layoutDone and rebuilds the matrices and the gesture detector in
 * initMatrix, and the next onLayout repeats that once with the real view size. A caller's touch
 * listener sees each event first, and drawing errors are reported to an optional listener.
 */
package com.kakao.group.ui.widget;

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

import com.kakao.group.util.compatibility.APICompatibility;
import com.kakao.group.util.log.Logger;
import com.kakao.group.vendor.volley.toolbox.ImageOptions;
import com.kakao.group.vendor.volley.toolbox.NetworkImageView;

public class PinchImageView extends NetworkImageView implements View.OnTouchListener {

    /**
     * Set through the overridden setOnTouchListener; onTouch offers it each event first and stops
     * if it returns true.
     */
    private View.OnTouchListener userTouchListener;
    /**
     * Current transform shown on screen; savedMatrix is its snapshot at the start of a gesture so
     * each move is applied to that snapshot instead of accumulating.
     */
    private Matrix imageMatrix;
    private Matrix savedMatrix;
    /**
     * Result of the last adjustMatrix call, restored when a gesture pushes the scale above 10.
     */
    private Matrix baseMatrix;
    private GestureDetector gestureDetector;

    /**
     * Only bitmaps given through setImageBitmap are kept, so clearImage can recycle them.
     */
    private Bitmap bitmap;
    private PinchImageView.OnDrawFailListener drawFailListener;

    /**
     * 0 idle after a press, 1 one-finger drag, 2 two-finger zoom, 3 left by a double tap; mode 3
     * blocks dragging until the next ACTION_DOWN resets it to 0.
     */
    private int touchMode;
    /**
     * Press position for a drag, or the first two-finger midpoint for a zoom; startDistance is the
     * finger spacing then and divides the new spacing to give the scale.
     */
    private PointF startPoint;
    private PointF midPoint;
    private float startDistance;

    /**
     * False after any image or configuration change, so the following onLayout reinitialises once
     * when the size is known.
     */
    private boolean layoutDone;
    private boolean draggable;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        baseMatrix = new Matrix();

        touchMode = 0;
        startPoint = new PointF();
        midPoint = new PointF();
        startDistance = 1.0f;

        layoutDone = false;
        draggable = true;

        // The class's own setOnTouchListener only stores the listener, so super is called to make
        // this view the real listener.
        super.setOnTouchListener(this);

        // Without MATRIX scale type, setImageMatrix has no effect on drawing.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        layoutDone = false;
        initMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.log("onLayout");
        super.onLayout(changed, left, top, right, bottom);

        // initMatrix runs here because fitImage returns early while the width or height is still
        // 0.
        if(!layoutDone) {
            initMatrix();
            layoutDone = true;
        }

        adjustMatrix(imageMatrix, this);
        setImageMatrix(imageMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Logger.log("setImageBitmap");

        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);

        layoutDone = false;
        initMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Logger.log("setImageDrawable > " + drawable);

        super.setImageDrawable(drawable);

        layoutDone = false;
        initMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        Logger.log("setImageResource");
        super.setImageResource(resId);

        layoutDone = false;
        initMatrix();
    }

    /**
     * Not registered with the view; onTouch consults it before its own handling.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.userTouchListener = touchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any Throwable from drawing is logged and passed to the listener instead of leaving this
        // method.
        try {
            super.onDraw(canvas);
        } catch (Throwable t) {
            Logger.error(t);
            if (drawFailListener != null) {
                drawFailListener.onDrawFailed();
            }
        }
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Fresh matrices drop any earlier zoom or pan; if adjusting or fitting throws, the exception
     * is logged and the gesture detector is not rebuilt.
     */
    private void initMatrix() {
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        baseMatrix = new Matrix();

        try {
            adjustMatrix(imageMatrix, this);
            setImageMatrix(imageMatrix);
            fitImage();
        } catch(Exception exception) {
            Logger.exception(exception);
            return;
        }

        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                float[] f = new float[9];
                imageMatrix.getValues(f);

                final int width = PinchImageView.this.getWidth();
                final int height = PinchImageView.this.getHeight();

                Drawable d = PinchImageView.this.getDrawable();
                if(d == null) {
                    return false;
                }

                int intrinsicWidth = d.getIntrinsicWidth();
                int intrinsicHeight = d.getIntrinsicHeight();
                int expectedWidth = (int)(intrinsicWidth * f[Matrix.MSCALE_X]);
                int expectedHeight = (int)(intrinsicHeight * f[Matrix.MSCALE_Y]);

                // fitted to one side of the view: zoom in around the tapped point, otherwise fit again
                boolean fit = (Math.abs(expectedWidth - width) <= 1 && expectedHeight <= height || Math.abs(expectedHeight - height) <= 1 && expectedWidth <= width);

                if(fit) {
                    int centreX = PinchImageView.this.getWidth() / 2;
                    int centreY = PinchImageView.this.getHeight() / 2;
                    float scaleX = 2;
                    float scaleY = 2;

                    // Moving the tapped point to the view centre and then scaling 2x about the
                    // centre leaves the tapped content in the middle; adjustMatrix then clamps the
                    // edges.
                    imageMatrix.postTranslate(centreX - event.getX(), centreY - event.getY());
                    imageMatrix.postScale(scaleX, scaleY, centreX, centreY);
                    adjustMatrix(imageMatrix, PinchImageView.this);
                    setImageMatrix(imageMatrix);
                }
                else {
                    fitImage();
                }

                // This event is consumed by onTouch's detector check, so ACTION_DOWN handling is
                // skipped and mode 3 stays until the next press.
                touchMode = 3;
                return true;
            }
        });
    }

    /**
     * Scales the image to fit inside the view and centres it, keeping the current scale when
     * neither branch applies. Example: view 1080x1920, drawable 2000x1000 at scale 1 is 2000x1000,
     * too wide; the first branch picks 1080/2000 = 0.54 giving 1080x540, the second is skipped
     * because 2000 > 1080, and MTRANS_Y becomes 960 - 270 = 690.
     */
    public final void fitImage() {
        float[] f = new float[9];
        imageMatrix.getValues(f);

        final int width = getWidth();
        final int height = getHeight();

        Drawable d = getDrawable();
        if(d == null) {
            return;
        }

        int intrinsicWidth = d.getIntrinsicWidth();
        int intrinsicHeight = d.getIntrinsicHeight();

        if( intrinsicHeight == 0 || intrinsicWidth == 0 || height == 0 || width == 0 ) {
            return;
        }

        int expectedWidth = (int)(intrinsicWidth * f[Matrix.MSCALE_X]);
        int expectedHeight = (int)(intrinsicHeight * f[Matrix.MSCALE_Y]);

        // Translation is recomputed from scratch so the fitted image starts at the top left before
        // centring.
        f[Matrix.MTRANS_X] = 0.0f;
        f[Matrix.MTRANS_Y] = 0.0f;

        // Image currently larger than the view: a landscape result scales by width, a portrait one
        // by height, and the checks below switch to the other side if that still overflows.
        if(expectedWidth > width || expectedHeight > height) {
            boolean ratiofitWidth = expectedWidth < expectedHeight;

            if(!ratiofitWidth) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) width / (float) intrinsicWidth;
            }
            if(ratiofitWidth) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / (float) intrinsicHeight;
            }

            expectedWidth = (int)(intrinsicWidth * f[Matrix.MSCALE_X]);
            expectedHeight = (int)(intrinsicHeight * f[Matrix.MSCALE_Y]);

            if(expectedWidth > width) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) width / (float) intrinsicWidth;
            }
            if(expectedHeight > height) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / (float) intrinsicHeight;
            }
        }

        // Image smaller than the view in both intrinsic dimensions: scaled up to touch one side,
        // again corrected if the result overflows.
        if(intrinsicWidth < width && intrinsicHeight < height) {
            boolean ratiofitWidth = intrinsicWidth / intrinsicHeight < width / height;

            if(!ratiofitWidth) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) width / (float) intrinsicWidth;
            }
            if(ratiofitWidth) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / (float) intrinsicHeight;
            }

            expectedWidth = (int)(intrinsicWidth * f[Matrix.MSCALE_X]);
            expectedHeight = (int)(intrinsicHeight * f[Matrix.MSCALE_Y]);

            if(expectedWidth > width) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) width / (float) intrinsicWidth;
            }
            if(expectedHeight > height) {
                f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / (float) intrinsicHeight;
            }
        }

        expectedWidth = (int)(intrinsicWidth * f[Matrix.MSCALE_X]);
        expectedHeight = (int)(intrinsicHeight * f[Matrix.MSCALE_Y]);

        // Only an axis shorter than the view is centred; a filling axis keeps translation 0.
        if(expectedWidth < width) {
            f[Matrix.MTRANS_X] = width / 2.0f - expectedWidth / 2.0f;
        }
        if(expectedHeight < height) {
            f[Matrix.MTRANS_Y] = height / 2.0f - expectedHeight / 2.0f;
        }

        imageMatrix.setValues(f);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(userTouchListener != null) {
            if(userTouchListener.onTouch(v, event)) {
                return true;
            }
        }

        ImageView imageView = (ImageView)v;

        // The view's standard press and click handling sees events except while dragging or
        // zooming.
        if(touchMode != 2 && touchMode != 1) {
            imageView.onTouchEvent(event);
        }

        // A double tap is handled and adjusted in onDoubleTap, so the rest of this method is
        // skipped.
        if(gestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);

                // Fingers within 10 px of each other do not start a zoom, which keeps the scale
                // divisor away from near-zero values.
                if(startDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint(startPoint, event);
                    touchMode = 2;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                if(draggable && touchMode == 0) {
                    touchMode = 1;
                }

                // Translation is the total offset from the press point applied to the snapshot, so
                // repeated moves do not add up.
                if(touchMode == 1) {
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                }
                else if(touchMode == 2 && APICompatibility.getInstance().getPointerCount(event) >= 2) {
                    midPoint(midPoint, event);
                    float newDistance = spacing(event);

                    if(newDistance > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Example: fingers starting 200 px apart and now 300 px give scale 1.5.
                        // Translating by the midpoint shift divided by the scale, then scaling
                        // about the start midpoint, maps the content under the start midpoint onto
                        // the current midpoint.
                        float scale = (newDistance) / startDistance;
                        imageMatrix.postTranslate((midPoint.x - startPoint.x) / scale, (midPoint.y - startPoint.y) / scale);
                        imageMatrix.postScale(scale, scale, startPoint.x, startPoint.y);
                    }
                }
                break;
        }

        // Every event reaching here, including ACTION_UP, ends with the clamped matrix being
        // applied.
        adjustMatrix(imageMatrix, imageView);
        imageView.setImageMatrix(imageMatrix);

        return true;
    }

    /**
     * Straight-line distance between the first two pointers.
     */
    private static float spacing(MotionEvent event) {
        float x = APICompatibility.getInstance().getMotionEventX(event, 0) - APICompatibility.getInstance().getMotionEventX(event, 1);
        float y = APICompatibility.getInstance().getMotionEventY(event, 0) - APICompatibility.getInstance().getMotionEventY(event, 1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into the given point, reusing the caller's
     * object.
     */
    private static void midPoint(PointF point, MotionEvent event) {
        float x = APICompatibility.getInstance().getMotionEventX(event, 0) + APICompatibility.getInstance().getMotionEventX(event, 1);
        float y = APICompatibility.getInstance().getMotionEventY(event, 0) + APICompatibility.getInstance().getMotionEventY(event, 1);
        point.set(x / 2, y / 2);
    }

    /**
     * Corrects the matrix in place and stores the result in baseMatrix as the fallback for the
     * next call.
     */
    private void adjustMatrix(Matrix matrix, ImageView imageView) {
        float[] f = new float[9];
        matrix.getValues(f);

        float[] baseValues = new float[9];
        baseMatrix.getValues(baseValues);

        final int width = imageView.getWidth();
        final int height = imageView.getHeight();

        Drawable d = imageView.getDrawable();

        if(d == null) {
            return;
        }

        int intrinsicWidth = d.getIntrinsicWidth();
        int intrinsicHeight = d.getIntrinsicHeight();
        int expectedWidth = (int)(intrinsicWidth * f[Matrix.MSCALE_X]);
        int expectedHeight = (int)(intrinsicHeight * f[Matrix.MSCALE_Y]);

        // Keeps MTRANS between width - expectedWidth and 0 so no gap opens at an edge; for a 1080
        // px view showing a 2160 px image the x translation stays in [-1080, 0].
        if(f[Matrix.MTRANS_X] < width - expectedWidth) {
            f[Matrix.MTRANS_X] = width - expectedWidth;
        }
        if(f[Matrix.MTRANS_Y] < height - expectedHeight) {
            f[Matrix.MTRANS_Y] = height - expectedHeight;
        }
        if(f[Matrix.MTRANS_X] > 0) {
            f[Matrix.MTRANS_X] = 0;
        }
        if(f[Matrix.MTRANS_Y] > 0) {
            f[Matrix.MTRANS_Y] = 0;
        }

        // Scales above 10 revert to the previous adjusted matrix rather than being capped at 10.
        if(f[Matrix.MSCALE_X] > 10 || f[Matrix.MSCALE_Y] > 10) {
            f[Matrix.MSCALE_X] = baseValues[Matrix.MSCALE_X];
            f[Matrix.MSCALE_Y] = baseValues[Matrix.MSCALE_Y];
            f[Matrix.MTRANS_X] = baseValues[Matrix.MTRANS_X];
            f[Matrix.MTRANS_Y] = baseValues[Matrix.MTRANS_Y];
        }

        // An image larger than the view may not be zoomed out below fitting size; one smaller than
        // the view may not go below scale 1.
        if(intrinsicWidth > width || intrinsicHeight > height) {
            if(expectedWidth < width && expectedHeight < height) {
                boolean ratiofitWidth = intrinsicWidth < intrinsicHeight;

                if(!ratiofitWidth) {
                    f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) width / (float) intrinsicWidth;
                }
                if(ratiofitWidth) {
                    f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / (float) intrinsicHeight;
                }

                expectedWidth = (int) (intrinsicWidth * f[Matrix.MSCALE_X]);
                expectedHeight = (int) (intrinsicHeight * f[Matrix.MSCALE_Y]);

                if(expectedWidth > width) {
                    f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) width / (float) intrinsicWidth;
                }
                if(expectedHeight > height) {
                    f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = (float) height / (float) intrinsicHeight;
                }
            }
        } else {
            if(f[Matrix.MSCALE_X] < 1) {
                f[Matrix.MSCALE_X] = 1;
            }
            if(f[Matrix.MSCALE_Y] < 1) {
                f[Matrix.MSCALE_Y] = 1;
            }
        }

        expectedWidth = (int)(intrinsicWidth * f[Matrix.MSCALE_X]);
        expectedHeight = (int)(intrinsicHeight * f[Matrix.MSCALE_Y]);

        // Centring runs after the clamps, so an axis shorter than the view is centred instead of
        // pinned to an edge.
        if(expectedWidth < width) {
            f[Matrix.MTRANS_X] = width / 2.0f - expectedWidth / 2.0f;
        }
        if(expectedHeight < height) {
            f[Matrix.MTRANS_Y] = height / 2.0f - expectedHeight / 2.0f;
        }

        matrix.setValues(f);
        baseMatrix.set(matrix);
    }

    /**
     * Recycles the bitmap from setImageBitmap only if it is not already recycled, drops the
     * reference, then clears the image through setImageUrl with null values.
     */
    public final void clearImage() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        setImageUrl((String) null, (ImageOptions) null);
    }

    /**
     * Called from onDraw after drawing throws.
     */
    public interface OnDrawFailListener {
        void onDrawFailed();
    }

    public void setOnDrawFailListener(OnDrawFailListener drawFailListener) {
        this.drawFailListener = drawFailListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener on detach means the view no longer refers to it.
        drawFailListener = null;
    }
}
