/*
 * Adds a square crop area, centered in the view, to the zoomable image view. fitToView makes the
 * square from the view's shorter side minus padding on both sides. It scales the image so its
 * shorter side fills the square, then sets the parent's size, center and offset fields before
 * calling the parent's fitToView. getSquareCropRectF reads the current image matrix and returns
 * the square as fractions of the scaled image, clamped to 0 to 1.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.kakao.group.R;

public class SquareCropPinchZoomImageView extends ZoomableImageView {

    /**
     * Side of the crop square in view pixels; 0 until fitToView runs with a drawable.
     */
    private int cropSize = 0;

    public SquareCropPinchZoomImageView(Context context) {
        super(context);
    }

    public SquareCropPinchZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCropPinchZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 정사각형 크롭 영역의 크기를 계산하고,
     * 현재 설정된 이미지가 크롭 영역을 채우도록 표시 크기와 시작 위치를 세팅한다.
     */
    @Override
    public final void fitToView() {

        Drawable d = getDrawable();

        if (d != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int drawableWidth = d.getIntrinsicWidth();
            int drawableHeight = d.getIntrinsicHeight();
            int cropPadding = getResources().getDimensionPixelOffset(R.dimen.crop_area_padding);

            // Example: a 1080x1920 view with 40 px padding gives a cropSize of 1000.
            if (viewWidth > viewHeight) {
                cropSize = viewHeight - (cropPadding * 2);
            } else {
                cropSize = viewWidth - (cropPadding * 2);
            }

            if (drawableWidth > drawableHeight) {
                this.viewHeight = cropSize;
                // Width keeps the image's aspect ratio, then is capped at the view width. Example:
                // a 2000x1000 image with cropSize 1000 becomes 2000 wide and is capped to 1080.
                this.viewWidth = (int) ((float) this.viewHeight / drawableHeight * drawableWidth);

                if (this.viewWidth > viewWidth) {
                    this.viewWidth = viewWidth;
                }

                // Half the horizontal overflow past the crop, taking the smaller of the image's
                // and the view's overflow. With the numbers above, min((1080-1000)/2,
                // (1080-1000)/2) = 40.
                centerPoint.x = Math.min((this.viewWidth - cropSize) / 2, (viewWidth - cropSize) / 2);
                centerPoint.y = 0;
            } else {
                this.viewWidth = cropSize;
                this.viewHeight = (int) (drawableHeight * ((float) this.viewWidth / drawableWidth));

                if (this.viewHeight > viewHeight) {
                    this.viewHeight = viewHeight;
                }

                centerPoint.x = 0;
                centerPoint.y = Math.min((this.viewHeight - cropSize) / 2, (viewHeight - cropSize) / 2);
            }

            // Centers the displayed image in the view. With the numbers above, offsetY is
            // (1920-1000)/2 = 460 and offsetX is 0.
            offsetX = (viewWidth - this.viewWidth) / 2;
            offsetY = (viewHeight - this.viewHeight) / 2;
        }
        // The parent call runs even with no drawable, after these fields are set.
        super.fitToView();
    }

    public RectF getSquareCropRectF() {

        // A drawable must be set; it is used below with no null check.
        Drawable d = getDrawable();

        float[] f = new float[9];
        getImageMatrix().getValues(f);

        int midX = this.getWidth() / 2;
        int midY = this.getHeight() / 2;

        int halfCropSize = this.cropSize / 2;

        float scaleX = f[Matrix.MSCALE_X];
        float scaleY = f[Matrix.MSCALE_Y];

        float realImageWidth = d.getIntrinsicWidth() * scaleX;
        float realImageHeigh = d.getIntrinsicHeight() * scaleY;

        float offsetLeft = midX - halfCropSize;
        float offsetTop = midY - halfCropSize;

        // Top-left of the crop square in scaled-image pixels: the view-centered square shifted by
        // minus the matrix translation. Example: a view 1080 wide, cropSize 1000 and translation x
        // -200 give cropLeft 40 + 200 = 240.
        float cropLeft = offsetLeft + -f[Matrix.MTRANS_X];
        float cropTop = offsetTop + -f[Matrix.MTRANS_Y];

        float cropRight = cropLeft + this.cropSize;
        float cropBottom = cropTop + this.cropSize;

        // Dividing by the scaled image size gives fractions, stored left, top, right, bottom.
        // Example: 240 / 2160 ≈ 0.111.
        float l = cropLeft / realImageWidth;
        float r = cropTop / realImageHeigh;

        float w = cropRight / realImageWidth;
        float h = cropBottom / realImageHeigh;

        RectF rect = new RectF(l, r, w, h);

        // 왼쪽 또는 위쪽이 화면 밖으로 나갔다면 좌측으로 0을 설정하고, 차이나는 만큼 width 를 계산하여 설정합니다.
        if (rect.left < 0) {
            rect.right += rect.left;
            rect.left = 0;
        }

        if (rect.top < 0) {
            rect.bottom += rect.top;
            rect.top = 0;
        }

        // Right and bottom are only capped at 1, so the rectangle can come out narrower than
        // square when the crop passes the image edge.
        if (rect.right > 1.0f) {
            rect.right = 1.0f;
        }

        if (rect.bottom > 1.0f) {
            rect.bottom = 1.0f;
        }

        return rect;
    }
}
