/*
 * A LinearLayout that reports a stored row position as its context menu info, so a context menu
 * handler can tell which position was pressed. The position must be set with setPressedPosition
 * before the menu opens; until then it is -1.
 */
package com.kakao.group.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.LinearLayout;

public class PositionAwareLinearLayout extends LinearLayout {
    private int pressedPosition = -1;

    public PositionAwareLinearLayout(Context context) {
        super(context);
    }

    public PositionAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PositionAwareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds a new info object on each call from the current pressedPosition, so it carries
     * whatever value was set last.
     */
    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return new PositionContextMenuInfo(pressedPosition);
    }

    public int getPressedPosition() {
        return pressedPosition;
    }

    public void setPressedPosition(int pressedPosition) {
        this.pressedPosition = pressedPosition;
    }

    /**
     * The row position a context menu was opened on.
     */
    public static class PositionContextMenuInfo implements ContextMenu.ContextMenuInfo {
        public final int position;

        public PositionContextMenuInfo(int position) {
            this.position = position;
        }
    }
}
