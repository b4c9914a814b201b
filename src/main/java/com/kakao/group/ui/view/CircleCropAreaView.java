/*
 * Draws a crop overlay: a tinted fill over the whole view with a circular hole, plus a stroked
 * outline whose shape depends on the CropType. onSizeChanged stores the size and builds the
 * rectangle-plus-circle fill path once per size. onDraw recomputes the same circle and, for some
 * types, the height of a horizontal band that is outlined over it. The fill hole is always the
 * circle; the band adds only an outline. setCropType invalidates, so a new type shows at the next
 * draw.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kakao.group.R;

/**
 * 원형으로 이미지를 크롭할 수 있도록 하는 뷰.
 * 크롭 영역을 그려줄 뿐이다.
 */
public class CircleCropAreaView extends View {

    /** 전체 사각형에서 원을 뺀 영역. */
    private Path cropPath;
    /** 크롭 영역 바깥을 채우는 Paint. */
    private Paint fillPaint;
    /** 테두리를 그리기 위한 Paint. */
    private Paint strokePaint;

    /**
     * Default shape until setCropType is called.
     */
    private CropType cropType = CropType.FOR_GROUP_COVER;

    private int viewWidth;
    private int viewHeight;

    /**
     * Gap in pixels between the circle and the shorter half of the view.
     */
    private int cropPadding;

    /** 테두리가 반만큼 안쪽, 반만큼 바깥쪽에 그려지도록 half width를 미리 계산해 둔다 */
    private float strokeHalfWidth;

    public CircleCropAreaView(Context context) {
        super(context);
        cropPath = new Path();
        fillPaint = new Paint();
        strokePaint = new Paint();
        initPaints();
    }

    public CircleCropAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropPath = new Path();
        fillPaint = new Paint();
        strokePaint = new Paint();
        initPaints();
    }

    public CircleCropAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cropPath = new Path();
        fillPaint = new Paint();
        strokePaint = new Paint();
        initPaints();
    }

    /**
     * Runs from each constructor after the Path and Paint objects exist, since it configures them.
     */
    private void initPaints() {
        cropPadding = getResources().getDimensionPixelSize(R.dimen.crop_area_padding);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.crop_area_stroke_width);
        strokeHalfWidth = (float) strokeWidth / 2;

        // Path.reset in onSizeChanged keeps the fill type, so setting it once here is enough.
        cropPath.setFillType(Path.FillType.EVEN_ODD);
        fillPaint.setColor(getResources().getColor(R.color.bg_crop_area));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(R.color.stroke_circle_crop_area));
        strokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * CropType을 설정한다.
     */
    public void setCropType(CropType cropType) {
        this.cropType = cropType;
        invalidate();
    }

    public CropType getCropType() {
        return this.cropType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cropHeight;
        int circleRadius;
        int viewWidthCenter = viewWidth / 2;
        int viewHeightCenter = viewHeight / 2;

        // Same circle as the fill hole in onSizeChanged. For example, a 400x300 view with 20 px
        // padding gives centers 200 and 150, and a radius of min(200, 150) - 20 = 130.
        circleRadius = Math.min(viewWidthCenter, viewHeightCenter);
        circleRadius -= cropPadding;

        if (cropType == CropType.ONLY_CIRCLE) {
            // 원 모양에 대해서는 수평 사각형은 0이다.
            cropHeight = 0;
        }
        else if (cropType == CropType.FOR_PROFILE) {
            // 프로필 모양이다.
            cropHeight = (int) (circleRadius * 2 * 0.89f);
        }
        else if (cropType == CropType.FOR_GROUP_COVER) {
            // 그룹 커버 모양이다. 높이를 원의 지름에 비례해서 구한다.
            cropHeight = (int) (circleRadius * 2 * 0.47f);
        }
        else {
            // 다른 크롭 타입이 추가된 경우 여기도 수정해줘야 한다.
            throw new IllegalStateException("Invalid CropType");
        }

        // The fill goes first so that the outlines are drawn on top of it. The circle outline uses
        // radius + half the stroke width, so the whole stroke falls just outside the hole and none
        // of it covers the cropped area.
        canvas.drawPath(cropPath, fillPaint);
        // 원형 부분.
        canvas.drawCircle(viewWidthCenter, viewHeightCenter, circleRadius + strokeHalfWidth, strokePaint);

        if (cropHeight != 0) {
            // 사각 부분
            int viewHeightCenter1 = viewHeightCenter - cropHeight / 2;
            int viewHeightCenter2 = viewHeightCenter + cropHeight / 2;
            canvas.drawRect(
                    new RectF(
                            cropPadding - strokeHalfWidth,
                            viewHeightCenter1 - strokeHalfWidth,
                            viewWidth - cropPadding + strokeHalfWidth,
                            viewHeightCenter2 + strokeHalfWidth),
                    strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At this point getWidth and getHeight equal w and h.
        viewWidth = getWidth();
        viewHeight = getHeight();

        int perfectCircleCenterX = viewWidth / 2;
        int perfectCircleCenterY = viewHeight / 2;
        int perfectCircleRadius = Math.min(perfectCircleCenterX, perfectCircleCenterY);
        perfectCircleRadius -= cropPadding;

        // The path depends only on the size, so it is rebuilt here rather than on every draw.
        Path supPath = new Path();
        supPath.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);
        Path subPath = new Path();
        subPath.addCircle(perfectCircleCenterX, perfectCircleCenterY, perfectCircleRadius, Path.Direction.CW);

        // 큰 사각형과 원형 path를 합친 것이 cropPath.
        // EVEN_ODD 채우기 규칙으로 원 모양의 홀이 생긴다.
        cropPath.reset();
        cropPath.addPath(supPath);
        cropPath.addPath(subPath);
    }
}
