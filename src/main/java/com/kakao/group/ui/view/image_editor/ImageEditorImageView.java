/*
 * ImageView that can clip its drawing to the largest square centred in the canvas. It also exposes
 * a public animating flag that RotateAnimationListener sets while a rotation runs.
 */
package com.kakao.group.ui.view.image_editor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageEditorImageView extends ImageView {

    public boolean animating;
    private boolean cropToSquare;

    public ImageEditorImageView(Context context) {
        this(context, null);
    }

    public ImageEditorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEditorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring around the clip keeps it from affecting anything drawn later. For
        // example, a 1080x1920 canvas clips to a 1080x1080 square starting at y 420.
        int state = canvas.save();
        if (cropToSquare) {
            int length;
            if (canvas.getWidth() < canvas.getHeight()) {
                length = canvas.getWidth();
            } else {
                length = canvas.getHeight();
            }

            int left = (canvas.getWidth() - length) / 2;
            int top = (canvas.getHeight() - length) / 2;
            canvas.clipRect(left, top, left + length, top + length);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(state);
    }

    /**
     * Invalidates so the change in clipping shows on the next draw.
     */
    public void setCropToSquare(boolean cropToSquare) {
        this.cropToSquare = cropToSquare;
        invalidate();
    }
}
