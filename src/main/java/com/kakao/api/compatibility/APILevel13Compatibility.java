/*
 * Overrides only the display-size lookup, filling a fresh Point through Display.getSize; the
 * background setter comes from the level-12 class.
 */
package com.kakao.api.compatibility;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class APILevel13Compatibility extends APILevel12Compatibility {
    @Override
    public Point getDisplaySize(Display display) {
        final Point size = new Point();
        display.getSize(size);
        return size;
    }
}
