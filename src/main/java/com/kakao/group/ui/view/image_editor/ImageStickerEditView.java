/*
 * Holds a z-ordered list of image stickers, draws them scaled from editor coordinates onto the
 * canvas, and lets the user drag, scale, rotate and delete them. Touches go first through
 * onTouchEvent, which handles the delete button itself and otherwise hands the event to a
 * MultiTouchController. The controller calls back into getDraggableObjectAtPoint, selectObject,
 * getPositionAndScale and setPositionAndScale, and setPositionAndScale writes the new transform
 * through ImageSticker.applyTransform. The delete and resize button areas are computed in onDraw,
 * so touch handling on them relies on an earlier draw of the selected sticker in editable mode.
 * The editor size is static and shared by every instance.
 */
package com.kakao.group.ui.view.image_editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.model.ImageStickerInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageStickerEditView extends View implements MultiTouchController.MultiTouchObjectCanvas {
    /**
     * List order is drawing order: stickers are drawn from first to last, so the last one is on
     * top and is also the first tested for a touch.
     */
    public List<ImageSticker> stickers = new ArrayList<>();
    private MultiTouchController<ImageSticker> transformer = new MultiTouchController<>(this);
    /**
     * Copy of the controller's most recent touch state, refreshed by selectObject and
     * setPositionAndScale.
     */
    private MultiTouchController.PointInfo touchState = new MultiTouchController.PointInfo();
    private Paint selectionPaint = new Paint();
    private ImageSticker selectedSticker;
    private boolean editable = false;
    /**
     * Set when a press lands on the selected sticker's delete button; a release still inside that
     * button deletes the sticker, and any other release clears the flag.
     */
    private boolean deletePending = false;
    Paint borderPaint = new Paint();
    private Rect edgeRectLeft, edgeRectTop, edgeRectRight, edgeRectBottom;
    /**
     * Captured once, from the first editable draw with a nonzero measured size, and shared by all
     * instances, so a non-editable view maps the same sticker coordinates onto its own canvas.
     */
    private static int editorWidth = 0;
    private static int editorHeight = 0;
    private Drawable closeIcon;
    private Drawable editIcon;

    @Override
    public final Object getDraggableObjectAtPoint(MultiTouchController.PointInfo touchState) {
        float x = touchState.getX();
        float y = touchState.getY();
        ImageSticker imageSticker;
        RectF rectF;
        // Walks from the end so the topmost sticker wins when several overlap; the hit area is the
        // sticker's box rotated by its angle around the box centre.
        for (int i = this.stickers.size() - 1; i >= 0; i--) {
            imageSticker = this.stickers.get(i);
            rectF = new RectF(imageSticker.left, imageSticker.top, imageSticker.right, imageSticker.bottom);
            if (ImageSticker.hitTest(rectF, x, y, (imageSticker.left + imageSticker.right) / 2.0f, (imageSticker.top + imageSticker.bottom) / 2.0f, imageSticker.info.angle)) {
                return imageSticker;
            }
        }
        // A touch on empty space clears every selection and redraws without frames or buttons.
        Iterator<ImageSticker> it = stickers.iterator();
        while (it.hasNext()) {
            it.next().selected = false;
        }
        selectedSticker = null;
        invalidate();
        return null;
    }

    @Override
    public final void selectObject(Object obj, MultiTouchController.PointInfo touchState) {
        ImageSticker imageSticker = (ImageSticker) obj;
        this.touchState.set(touchState);
        if (imageSticker != null) {
            // Removing and re-adding moves the sticker to the end of the list, which brings it to
            // the top of the drawing order and makes it the first one hit-tested.
            this.stickers.remove(imageSticker);
            this.stickers.add(imageSticker);
            Iterator<ImageSticker> it = stickers.iterator();
            while (it.hasNext()) {
                it.next().selected = false;
            }
            setCurrentSelectedSticker(imageSticker);
        }
        invalidate();
    }

    @Override
    public final void getPositionAndScale(Object obj, MultiTouchController.PositionAndScale pointInfo) {
        ImageStickerInfo imageStickerInfo = ((ImageSticker) obj).info;
        float centerX = imageStickerInfo.centerX;
        float centerY = imageStickerInfo.centerY;
        // The controller gets one uniform scale, the mean of both axes (scaleX 0.4 and scaleY 0.6
        // give 0.5); any zero scale is reported as 1.
        float scale = (imageStickerInfo.scaleX + imageStickerInfo.scaleY) / 2.0f;
        float scaleX = imageStickerInfo.scaleX;
        float scaleY = imageStickerInfo.scaleY;
        float angle = imageStickerInfo.angle;
        pointInfo.xOff = centerX;
        pointInfo.yOff = centerY;
        pointInfo.updateScale = true;
        pointInfo.scale = scale == 0.0f ? 1.0f : scale;
        pointInfo.updateScaleXY = false;
        pointInfo.scaleX = scaleX == 0.0f ? 1.0f : scaleX;
        pointInfo.scaleY = scaleY == 0.0f ? 1.0f : scaleY;
        pointInfo.updateAngle = true;
        pointInfo.angle = angle;
    }

    @Override
    public final boolean setPositionAndScale(Object obj, MultiTouchController.PositionAndScale pointInfo, MultiTouchController.PointInfo touchState) {
        ImageSticker imageSticker = (ImageSticker) obj;
        this.touchState.set(touchState);
        // The same uniform scale is written to both axes, and the angle becomes 0 when the
        // controller is not updating rotation; applyTransform refuses a box lying wholly off
        // screen, in which case nothing changes and no redraw is requested.
        boolean update = imageSticker.applyTransform(pointInfo.xOff, pointInfo.yOff, pointInfo.getScale(), pointInfo.getScale(), !pointInfo.updateAngle ? 0.0f : pointInfo.angle);
        if (update) {
            invalidate();
        }
        return update;
    }

    public ImageStickerEditView(Context context) {
        this(context, null);
    }

    public ImageStickerEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageStickerEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setColor(Color.rgb(0, 0, 0));
        edgeRectLeft = new Rect(0, 0, 0, 0);
        edgeRectTop = new Rect(0, 0, 0, 0);
        edgeRectRight = new Rect(0, 0, 0, 0);
        edgeRectBottom = new Rect(0, 0, 0, 0);
        selectionPaint.setColor(Color.YELLOW);
        selectionPaint.setStrokeWidth(5);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setAntiAlias(true);

        this.setBackgroundResource(R.drawable.transparent);

        Resources res = context.getResources();
        closeIcon = res.getDrawable(R.drawable.btn_sticker_size_close);
        editIcon = res.getDrawable(R.drawable.btn_sticker_size_edit);
    }

    public void setCurrentSelectedSticker(ImageSticker sticker) {
        this.selectedSticker = sticker;
        // Precondition: sticker is non-null. The other stickers' flags are not cleared here, so
        // selectObject clears them first.
        selectedSticker.selected = true;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Starts an asynchronous bitmap load for each sticker; loadBitmap does nothing for stickers
     * whose bitmap is already set, and onDraw skips stickers until their bitmap arrives.
     */
    public final void loadStickers(Context context) {
        context.getResources();
        int size = this.stickers.size();
        for (int i = 0; i < size; i++) {
            this.stickers.get(i).loadBitmap(context);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            int size = this.stickers.size();
            if (size != 0) {
                // Only an editable view records the editor size; until both dimensions are
                // nonzero, every view returns here without drawing.
                if (editable && editorWidth == 0) {
                    editorWidth = getMeasuredWidth();
                    editorHeight = getMeasuredHeight();
                }
                if (editorWidth == 0 || editorHeight == 0) {
                    return;
                }
                int offsetX = 0;
                int offsetY = 0;
                float scale;
                // Fills the canvas while keeping the editor's aspect ratio and centring the
                // overflow. Example: a 1080x1920 editor on a 540x540 canvas takes the else branch,
                // so scale = 540/1080 = 0.5 and offsetY = (960 - 540) / 2 = 210; stickers shift up
                // 210 pixels and the top and bottom of the editor area are cropped.
                if (editorWidth * canvas.getHeight() > canvas.getWidth() * editorHeight) {
                    scale = canvas.getHeight() / ((float) editorHeight);
                    offsetX = ((int) ((scale * ((float) editorWidth)) - ((float) canvas.getWidth()))) / 2;
                } else {
                    scale = canvas.getWidth() / ((float) editorWidth);
                    offsetY = ((int) ((scale * ((float) editorHeight)) - ((float) canvas.getHeight()))) / 2;
                }

                for (int i = 0; i < size; i++) {
                    ImageSticker imageSticker = this.stickers.get(i);
                    boolean isEditMode = editable;
                    Drawable closeDrawable;
                    Drawable editDrawable;
                    int closeWidth, closeHeight, editWidth, editHeight;
                    if (imageSticker.bitmap != null) {
                        Drawable drawable = new BitmapDrawable(GlobalApplication.getInstance().getResources(), imageSticker.bitmap);
                        closeDrawable = closeIcon;
                        editDrawable = editIcon;
                        int left = (int) ((imageSticker.left * scale) - ((float) offsetX));
                        int right = (int) ((imageSticker.right * scale) - ((float) offsetX));
                        int top = (int) ((imageSticker.top * scale) - ((float) offsetY));
                        int bottom = (int) ((scale * imageSticker.bottom) - ((float) offsetY));
                        float pivotX = (float) ((right + left) / 2);
                        float pivotY = (float) ((bottom + top) / 2);

                        canvas.save();
                        drawable.setBounds(left, top, right, bottom);
                        // info.angle is in radians; it is converted to degrees for Canvas.rotate,
                        // which turns the canvas about the drawn box centre.
                        float degrees = (180.0f * imageSticker.info.angle) / 3.1415927f;
                        if (degrees != 0.0f) {
                            canvas.translate(pivotX, pivotY);
                            canvas.rotate(degrees);
                            canvas.translate(-pivotX, -pivotY);
                        }
                        drawable.draw(canvas);
                        // The frame and buttons are drawn inside the same save/restore, so they
                        // rotate with the sticker; they use the unscaled editor coordinates.
                        if (imageSticker.selected && isEditMode) {
                            closeWidth = closeDrawable.getIntrinsicWidth();
                            closeHeight = closeDrawable.getIntrinsicHeight();
                            editWidth = editDrawable.getIntrinsicWidth();
                            editHeight = editDrawable.getIntrinsicHeight();

                            Paint paint = new Paint();
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(2);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(new Rect((int) imageSticker.left, (int) imageSticker.top, (int) imageSticker.right, (int) imageSticker.bottom), paint);

                            // The delete button is centred on the top-left corner and the resize
                            // button on the bottom-right corner. These rects, in editor
                            // coordinates, are what the touch handling hit-tests, so they exist
                            // only after the selected sticker has been drawn in editable mode.
                            imageSticker.deleteRect = new RectF(imageSticker.left - (closeWidth / 2), imageSticker.top - (closeHeight / 2), imageSticker.left + (closeWidth / 2), imageSticker.top + (closeHeight / 2));
                            imageSticker.resizeRect = new RectF(imageSticker.right - (editWidth / 2), imageSticker.bottom - (editHeight / 2), imageSticker.right + (editWidth / 2), imageSticker.bottom + (editHeight / 2));
                            closeDrawable.setBounds((int) imageSticker.deleteRect.left, (int) imageSticker.deleteRect.top, (int) imageSticker.deleteRect.right, (int) imageSticker.deleteRect.bottom);
                            closeDrawable.draw(canvas);
                            editDrawable.setBounds((int) imageSticker.resizeRect.left, (int) imageSticker.resizeRect.top, (int) imageSticker.resizeRect.right, (int) imageSticker.resizeRect.bottom);
                            editDrawable.draw(canvas);
                        }
                        canvas.restore();
                    }
                }
                canvas.drawRect(edgeRectLeft, borderPaint); // 왼쪽에 그리기
                canvas.drawRect(edgeRectTop, borderPaint); // 위쪽에 그리기
                canvas.drawRect(edgeRectRight, borderPaint); // 오른쪽에 그리기
                canvas.drawRect(edgeRectBottom, borderPaint); // 아래쪽에 그리기
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean hitTest = false;
        if (editable) {
            PointF anchor = new PointF(0, 0);
            if (selectedSticker != null) {
                // A press on the delete button is consumed, so the controller never starts a drag
                // from it.
                if (event.getAction() == MotionEvent.ACTION_DOWN && isStickerHit(selectedSticker, event.getX(), event.getY())) {
                    deletePending = true;
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP && deletePending && isStickerHit(selectedSticker, event.getX(), event.getY())) {
                    ImageSticker sticker = selectedSticker;
                    // After removal this returns false, and the controller never sees this
                    // release.
                    stickers.remove(sticker);
                    selectedSticker = null;
                    invalidate();
                    deletePending = false;
                    return hitTest;
                }
                // Moves during a pending delete are swallowed so the sticker stays put; a release
                // outside the button clears the flag below and falls through to the controller.
                if (event.getAction() == MotionEvent.ACTION_MOVE && deletePending) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    deletePending = false;
                }

                ImageSticker sticker = selectedSticker;
                float x = event.getX();
                float y = event.getY();
                float centerX = (float) ((sticker.left + sticker.right) / 2.0);
                float centerY = (float) ((sticker.top + sticker.bottom) / 2.0);
                float angle = sticker.info.angle;
                // Tells the controller whether the touch is on the rotated resize button;
                // resizeRect is null until drawn, which hitTest treats as no hit.
                hitTest = ImageSticker.hitTest(sticker.resizeRect, x, y, centerX, centerY, angle);
                ImageStickerInfo imageStickerInfo = selectedSticker.info;
                // The anchor is the sticker's top-left corner rotated by its angle about the
                // stored centre, and it is passed to the controller together with the resize flag.
                anchor = ImageSticker.rotatePoint(selectedSticker.left, selectedSticker.top, imageStickerInfo.centerX, imageStickerInfo.centerY, imageStickerInfo.angle);
            }
            // With nothing selected, the controller gets no resize hit and an anchor at the
            // origin.
            return this.transformer.onTouchEvent(event, hitTest, anchor);
        } else {
            // A non-editable view only reports a click and does not consume the event.
            performClick();
            return hitTest;
        }
    }

    /**
     * Hit-tests the delete button, rotated with the sticker around its box centre; a null
     * deleteRect never counts as a hit.
     */
    private static boolean isStickerHit(ImageSticker imageSticker, float x, float y) {
        float centerX = (float) ((imageSticker.left + imageSticker.right) / 2.0);
        float centerY = (float) ((imageSticker.top + imageSticker.bottom) / 2.0);
        return ImageSticker.hitTest(imageSticker.deleteRect, x, y, centerX, centerY, imageSticker.info.angle);
    }

    public static int getEditorWidth() {
        return editorWidth;
    }

    public static int getEditorHeight() {
        return editorHeight;
    }
}
