// Stand-in for the store's proprietary image library (com.kakao.digitalitem.image.lib, not served by
// a registry): a sticker drawable. This stand-in holds the decoded first frame; start() and stop()
// keep the running state the callers check.
package com.kakao.digitalitem.image.lib.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class WebpDrawable extends BitmapDrawable implements Animatable {

    public static final class State {
        public int frameIndex;
    }

    public final State state = new State();
    private int loopCount;
    private boolean running;

    public WebpDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
