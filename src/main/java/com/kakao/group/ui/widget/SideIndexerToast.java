package com.kakao.group.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.kakao.group.R;
import com.kakao.group.util.LogHelper;

/**
 * Holds the index preview in its own window. attach inflates the layout hidden, takes the window
 * manager and posts a ShowToastRunnable that adds the window. detach drops pending posts and
 * removes the window, logging if removal throws. setVisibility toggles only the inflated view, so
 * it needs attach first.
 */
public class SideIndexerToast {
    /**
     * Bound to the looper of the thread that creates this object.
     */
    Handler handler = new Handler();

    Context context;
    WindowManager windowManager;

    View view;

    int offsetX = 0, offsetY = 0;
    private IdleRunnable idleTask = new IdleRunnable();

    public final void setVisibility(int visibility) {
        this.view.setVisibility(visibility);
    }

    public void attach(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.side_indexer_toast, null);
        view.setVisibility(View.INVISIBLE);
        offsetX = 0;
        offsetY = 0;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler.post(new ShowToastRunnable(this));
    }

    public void detach() {
        // A pending add is cancelled so that an early detach cannot add the window afterwards.
        handler.removeCallbacksAndMessages(null);
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            LogHelper.Logger.log("dupliation remove : " + view.hashCode());
        }
    }

    private final class IdleRunnable implements Runnable {

        @Override
        public final void run() {
        }
    }
}
