package com.kakao.group.ui.widget;

import android.graphics.Bitmap;

import com.flurry.android.FlurryAgent;

public class AnimatedGifLoader {

    public interface IMetaResult {
       public boolean metaResult(int width, int height, int[] delay);
    }

    static {
        // A load failure is reported to Flurry and rethrown, so the class cannot initialize
        // without the native library.
        try {
            System.loadLibrary("gifdecode_2"); // library (code) to load must be the name of the .so file without the lib prefix.
        } catch (UnsatisfiedLinkError e) {
            FlurryAgent.onError("error_loading_gif_library", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Both native calls synchronize on the class, so only one decode or draw runs at a time.
     */
    public static synchronized native void decodeMeta(String file, IMetaResult metaResult, int targetWidth, boolean playAnimate);

    public static synchronized native void drawBitmap(String file, int renderTarget, Bitmap bitmap, int frameStartIndex, boolean needSkipDraw);
}
