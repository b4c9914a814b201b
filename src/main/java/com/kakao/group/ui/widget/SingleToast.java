/*
 * Holds a view with its context, window manager, handler and x/y offsets; setViewVisibility
 * changes the held view's visibility and needs view set beforehand.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

public class SingleToast {
    View view;
    Context context;
    WindowManager windowManager;
    Handler handler = new Handler();
    private RemoveWindow removeWindowTask = new RemoveWindow();
    int xOffset = 0;
    int yOffset = 0;

    public final void setViewVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    private final class RemoveWindow implements Runnable {
        public final void run() {
        }
    }
}
