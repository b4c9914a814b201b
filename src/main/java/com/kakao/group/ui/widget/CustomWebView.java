package com.kakao.group.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.kakao.group.util.log.Logger;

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
        // s. It then runs on the calling (UI) thread, the only thread a WebView may be used on.
        if (getSettings().getBuiltInZoomControls()) {
            Handler handler = new Handler();
            Runnable destroyTask = new Runnable() {
                @Override
                public void run() {
                    CustomWebView.super.destroy();
                }
            };
            handler.postDelayed(destroyTask, ViewConfiguration.getZoomControlsTimeout() + 1000);
        } else {
            super.destroy();
        }
    }
}
