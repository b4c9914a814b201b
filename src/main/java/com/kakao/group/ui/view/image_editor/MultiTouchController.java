package com.kakao.group.ui.view.image_editor;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Drags, pinches and rotates the object under the finger of a {@link MultiTouchObjectCanvas}. A touch
 * that starts on the object's resize handle uses the given anchor as a fixed second finger, so one
 * finger scales and turns the object about that anchor. Angles are in radians.
 */
public class MultiTouchController<T> {

    public interface MultiTouchObjectCanvas<T> {
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);
    }

    public static class PointInfo {
        float x, y, x2, y2;
        boolean multiTouch;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            x2 = other.x2;
            y2 = other.y2;
            multiTouch = other.multiTouch;
        }

        float midX() {
            return multiTouch ? (x + x2) / 2 : x;
        }

        float midY() {
            return multiTouch ? (y + y2) / 2 : y;
        }

        float span() {
            return (float) Math.hypot(x2 - x, y2 - y);
        }

        float angle() {
            return (float) Math.atan2(y2 - y, x2 - x);
        }
    }

    public static class PositionAndScale {
        public float xOff, yOff, scale, scaleX, scaleY, angle;
        public boolean updateScale, updateScaleXY, updateAngle;

        public float getScale() {
            return updateScale ? scale : 1.0f;
        }
    }

    private final MultiTouchObjectCanvas<T> canvas;
    private final PointInfo start = new PointInfo();
    private final PointInfo current = new PointInfo();
    private final PositionAndScale startPosition = new PositionAndScale();
    private final PositionAndScale position = new PositionAndScale();
    private T selected;
    private boolean resizing;
    private final PointF resizeAnchor = new PointF();

    public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
        this.canvas = canvas;
    }

    /**
     * @param resizeHit true when the touch started on the selected object's resize handle
     * @param anchor the fixed point that a resize turns and scales about
     * @return whether an object is being moved
     */
    public boolean onTouchEvent(MotionEvent event, boolean resizeHit, PointF anchor) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The handle and its anchor are taken when the finger lands and kept for the whole touch.
            resizing = resizeHit && anchor != null;
            if (resizing) {
                resizeAnchor.set(anchor);
            }
        }
        read(event, resizing, resizeAnchor, current);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = canvas.getDraggableObjectAtPoint(current);
                canvas.selectObject(selected, current);
                begin();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    readRemaining(event, current);
                    current.multiTouch = resizing;
                }
                begin();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean moved = selected != null;
                selected = null;
                canvas.selectObject(null, current);
                return moved;
            default:
                break;
        }
        return selected != null;
    }

    private void begin() {
        start.set(current);
        if (selected != null) {
            canvas.getPositionAndScale(selected, startPosition);
        }
    }

    private void move() {
        position.xOff = startPosition.xOff + current.midX() - start.midX();
        position.yOff = startPosition.yOff + current.midY() - start.midY();
        position.updateScale = startPosition.updateScale;
        position.updateScaleXY = startPosition.updateScaleXY;
        position.updateAngle = startPosition.updateAngle;
        float factor = 1.0f;
        float turn = 0.0f;
        if (current.multiTouch && start.multiTouch && start.span() > 0) {
            factor = current.span() / start.span();
            turn = current.angle() - start.angle();
        }
        position.scale = startPosition.scale * factor;
        position.scaleX = startPosition.scaleX * factor;
        position.scaleY = startPosition.scaleY * factor;
        position.angle = startPosition.angle + turn;
        canvas.setPositionAndScale(selected, position, current);
    }

    private static void read(MotionEvent event, boolean resizeHit, PointF anchor, PointInfo out) {
        out.x = event.getX(0);
        out.y = event.getY(0);
        if (event.getPointerCount() > 1 && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP) {
            out.x2 = event.getX(1);
            out.y2 = event.getY(1);
            out.multiTouch = true;
        } else if (resizeHit) {
            out.x2 = anchor.x;
            out.y2 = anchor.y;
            out.multiTouch = true;
        } else {
            out.multiTouch = false;
        }
    }

    /** After a finger lifts, the one that stays is the single touch point. */
    private static void readRemaining(MotionEvent event, PointInfo out) {
        int up = event.getActionIndex();
        int stay = up == 0 ? 1 : 0;
        out.x = event.getX(stay);
        out.y = event.getY(stay);
        out.multiTouch = false;
    }
}
