/*
 * Overrides only the background setter, using View.setBackground; the getSize-based display size
 * comes from the level-13 class.
 */
package com.kakao.api.compatibility;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class APILevel16Compatibility extends APILevel13Compatibility {
    @Override
    public void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
