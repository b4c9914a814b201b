/*
 * Oldest-API implementations: the view background is set through the deprecated
 * setBackgroundDrawable, and the display size is read from the deprecated getWidth and getHeight.
 */
package com.kakao.api.compatibility;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class APILevel12Compatibility extends APICompatibility {
    @SuppressWarnings("deprecation")
    @Override
    public void setViewBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Point getDisplaySize(Display display) {
        // A new Point is built on each call, so callers can change it without affecting later
        // results.
        return new Point(display.getWidth(), display.getHeight());
    }
}
