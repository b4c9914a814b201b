/*
 * Applies an image effect, chosen by an int id, to a bitmap, either directly or on a background
 * task whose outcome is posted to a Handler. Effect data is loaded on each call. If a target
 * rectangle differs in size from the bitmap, only that region is filtered and pasted back;
 * otherwise the whole bitmap is filtered into a new one. When there is no effect, no data, or the
 * filter fails, the source bitmap is returned unchanged.
 */
package com.kakao.group.ui.image_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import com.aviary.android.feather.headless.AviaryEffect;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.manager.TaskExecutor;

public class AviaryFilter {
    private int effect;

    public AviaryFilter(int effect) {
        this.effect = effect;
    }

    public final Bitmap applyEffect(Context context, Bitmap sourceBitmap, Rect targetRect) throws Exception {

        // Effect id 0 means no effect, and no data is loaded.
        if (effect == 0) {
            return sourceBitmap;
        }

        try {
            byte[] data = EffectResourceLoader.getInstance().loadEffectData(context, effect);
            if (data != null) {

                // A rectangle the same size as the source takes the whole-bitmap path even if its
                // left and top are not zero. For example, an 800x600 source with rect
                // (100,100,300,400) is cropped to a 200x300 region, filtered into a 200x300 bitmap
                // in the source's config, and pasted back at (100,100).
                if (targetRect != null && (targetRect.width() != sourceBitmap.getWidth() || targetRect.height() != sourceBitmap.getHeight())) {
                    Bitmap outputBitmap = Bitmap.createBitmap(targetRect.width(), targetRect.height(), sourceBitmap.getConfig());

                    Bitmap subBitmap = Bitmap.createBitmap(sourceBitmap, targetRect.left, targetRect.top, targetRect.width(), targetRect.height(), null, false);
                    boolean isSuccess = AviaryEffect.a(subBitmap, outputBitmap, data);
                    // The crop is recycled right after filtering, because only outputBitmap is
                    // used after this point.
                    subBitmap.recycle();
                    if (isSuccess) {
                        return BitmapRegionUtils.replaceRegion(sourceBitmap, outputBitmap, targetRect);
                    }
                } else {
                    // The whole-bitmap output is always RGB_565, while the region path keeps the
                    // source's config.
                    Bitmap outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.RGB_565);
                    if (AviaryEffect.a(sourceBitmap, outputBitmap, data)) {
                        return outputBitmap;
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return sourceBitmap;
    }

    /**
     * If handler is null the work still runs, but callback is never invoked.
     */
    public final void applyEffectAsync(final Bitmap sourceBitmap, final Rect targetRect, final String tag, final FilterCallback callback, final Handler handler) {
        TaskExecutor.getInstance();
        TaskExecutor.execute(new FilterRunnable(this, sourceBitmap, targetRect, tag, callback, handler));
    }

    static class FilterRunnable extends TaskExecutor.NamedRunnable {
        private final AviaryFilter filter;
        private final Bitmap source;
        private final Rect region;
        private final String tag;
        private final FilterCallback callback;
        private final Handler handler;
        private Bitmap result;

        FilterRunnable(AviaryFilter filter, Bitmap source, Rect region, String tag, FilterCallback callback, Handler handler) {
            super("AviaryFilter");
            this.filter = filter;
            this.source = source;
            this.region = region;
            this.tag = tag;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                if (source != null) {
                    // With a null source, result stays null and onFilterSuccess receives null.
                    result = filter.applyEffect(GlobalApplication.getAppContext(), source, region);
                }

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFilterSuccess(result, tag);
                        }
                    });
                }
            } catch (final Throwable throwable) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFilterError(throwable);
                        }
                    });
                }
            }
        }
    }

    public interface FilterCallback {
        void onFilterSuccess(final Bitmap result, final String tag);

        void onFilterError(Throwable t);
    }
}
