/*
 * Picks, once per process, an implementation of two view and display operations that suits the
 * device's API level, and loads it by reflection. Callers use getInstance and then the two
 * abstract methods. The level classes extend one another, so each level inherits whatever it does
 * not override.
 */
package com.kakao.api.compatibility;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;

import com.kakao.api.KakaoLog;

public abstract class APICompatibility {
    public abstract void setViewBackground(View view, Drawable drawable);

    public abstract Point getDisplaySize(Display display);

    private static volatile APICompatibility instance;

    /**
     * Double-checked locking on the volatile field. The class name is built from this class's
     * package, so the implementations must stay in this package and keep public no-argument
     * constructors for newInstance.
     */
    public static final APICompatibility getInstance() {
        if (instance == null) {
            synchronized (APICompatibility.class) {
                if (instance == null) {
                    final int apiLevel = Build.VERSION.SDK_INT;
                    final String prefix = APICompatibility.class.getPackage().getName() + ".";

                    String compatibilityClassName;
                    // Levels below 13 get the level-12 class, 13 to 15 the level-13 class, and 16
                    // or higher the level-16 class; e.g. SDK_INT 14 maps to
                    // APILevel13Compatibility.
                    if (apiLevel < Build.VERSION_CODES.HONEYCOMB_MR2) {    // before HC 3.2
                        compatibilityClassName = "APILevel12Compatibility";
                    } else if (apiLevel < Build.VERSION_CODES.JELLY_BEAN) { // HC 3.2 ~ ICS
                        compatibilityClassName = "APILevel13Compatibility";
                    } else {    // >= JB
                        compatibilityClassName = "APILevel16Compatibility";
                    }

                    try {
                        Class clazz = Class.forName(prefix + compatibilityClassName)
                                .asSubclass(APICompatibility.class);
                        instance = (APICompatibility) clazz.newInstance();
                    } catch (ClassNotFoundException e) {
                        KakaoLog.getInstance().logException(e);
                        throw new RuntimeException(e);
                    } catch (IllegalAccessException e) {
                        KakaoLog.getInstance().logException(e);
                        throw new RuntimeException(e);
                    } catch (InstantiationException e) {
                        KakaoLog.getInstance().logException(e);
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return instance;
    }
}
