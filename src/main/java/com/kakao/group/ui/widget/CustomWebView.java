package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.kakao.group.util.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 줌 컨트롤을 위한 웹뷰
 */
public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // A NullPointerException from the superclass's focus handling is logged instead of
        // propagating.
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (NullPointerException e) {
            Logger.error(e);
        }
    }

    @Override
    public void destroy() {
        // With built-in zoom controls, the real destroy waits for the zoom controls timeout plus 1
        // s. It then runs on the Timer's own thread.
        if (getSettings().getBuiltInZoomControls()) {
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    CustomWebView.super.destroy();
                }
            };
            timer.schedule(timerTask, ViewConfiguration.getZoomControlsTimeout() + 1000);
        } else {
            super.destroy();
        }
    }
}
