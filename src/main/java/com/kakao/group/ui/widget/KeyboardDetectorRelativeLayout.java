/*
 * Detects a large height change of the layout at constant width and reports a height drop to the
 * registered listener. onSizeChanged compares the new and old heights against a 50 pixel
 * threshold. A drop larger than that posts onComplete to the listener, while a growth of the same
 * size posts a runnable that reports nothing.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.kakao.group.util.log.Logger;

public class KeyboardDetectorRelativeLayout extends RelativeLayout implements Callbacks {
    /**
     * Raw pixels, not scaled by density; changes of 50 or less are ignored. For example, a change
     * from 1200 to 700 is a drop of 500 and fires.
     */
    private final int threshold = 50;
    Callback listener = null;

    public KeyboardDetectorRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyboardStateChangedListener(Callback callback) {
        listener = callback;
    }

    @Override protected void onSizeChanged(final int newWidth, final int newHeight, final int oldWidth, final int oldHeight) {
        Logger.debug("++ onMeasure(newHeight=%d, oldHeight=%d )", newHeight, oldHeight);
        // Changes that also alter the width are never reported.
        if (newWidth == oldWidth) {
            if (oldHeight > newHeight) {
                if (oldHeight - newHeight > threshold) {
                    // shown
                    if (listener != null) {
                        // Posted so the callback runs after the current layout pass; the listener
                        // is checked again because it may be cleared before the runnable runs.
                        post(new Runnable() {
                            @Override public void run() {
                                if (listener != null)
                                    listener.onComplete();
                            }
                        });
                    }
                }
            } else if (oldHeight < newHeight) {
                if (newHeight - oldHeight > threshold) {
                    // hidden
                    if (listener != null) {
                        post(new Runnable() {
                            @Override public void run() {
                                if (listener != null) {
                                    // nothing is reported when the keyboard hides
                                }
                            }
                        });
                    }
                }
            }
        }
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }
}
