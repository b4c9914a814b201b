/*
 * Applies one FilterType to a bitmap, whole or within a rectangle, on a single shared background
 * thread, and reports the result to an optional callback. A caller creates a task, and submit
 * queues it; when a callback is given, submit also captures a Handler for the calling thread so
 * run can post onSuccess back to it. applyFilter can also be called directly, which filters
 * synchronously on the caller's thread. The source bitmap is returned unchanged when no filter is
 * set or the library gives back a null or recycled bitmap.
 */
package com.kakao.group.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import com.kakao.group.ui.image_edit.BitmapUtils;
import com.kakao.group.util.NamedThreadFactory;
import com.kakao.group.util.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.daum.mf.imagefilter.MobileImageFilterLibrary;

public class FilterTask implements Runnable {

    /**
     * One thread serves every task, so filters run one at a time in submission order.
     */
    private static ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("BaseFilterThreads"));

    public static FilterTask create(Bitmap sourceBitmap, FilterType filter) {
        return new FilterTask(sourceBitmap, filter, null);
    }

    public static FilterTask create(Bitmap sourceBitmap, FilterType filter, Rect region) {
        return new FilterTask(sourceBitmap, filter, region);
    }

    private Bitmap source;
    private FilterType filter;
    /**
     * Always 1.0 here; it is passed to the library as the filter strength.
     */
    private float intensity;
    private Handler handler;
    private Rect region;

    FilterCallback listener;

    private FilterTask(Bitmap sourceBitmap, FilterType filter, Rect region) {
        this.source = sourceBitmap;
        this.filter = filter;
        this.intensity = 1.0f;
        this.region = region;
    }

    public final Future<?> submit(FilterCallback listener) {
        if (listener != null) {
            // new Handler() throws a RuntimeException on a thread without a Looper. handler is
            // then null, and run calls the callback directly on the worker thread.
            try {
                this.handler = new Handler();
            } catch (RuntimeException e) {
                handler = null;
            }
            this.listener = listener;
        } else {
            handler = null;
            this.listener = null;
        }
        // The returned Future lets the caller cancel or wait; the result itself arrives only
        // through the callback.
        return EXECUTOR.submit(this);
    }

    @Override
    public void run() {
        try {
            final Bitmap bitmap = applyFilter();
            if (listener != null && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(bitmap);
                    }
                });
            } else if (listener != null) {
                listener.onSuccess(bitmap);
            }
        } catch (Exception e) {
            Logger.error(e);
            if (listener != null) {
                listener.onError(e);
            }
        }
        // Drops the bitmap reference once the task is done. A second run of a task with a filter
        // would throw on the null source, and that exception would be reported through onError.
        this.source = null;
    }

    public final Bitmap applyFilter() {
        Bitmap output = null;
        if (this.filter == null) {
            output = this.source;
        } else {
            Rect region = null;
            // Without a region the full-bitmap rectangle is used, so region is never null below.
            if (this.region != null) {
                region = this.region;
            } else {
                region = new Rect(0, 0, this.source.getWidth(), this.source.getHeight());
            }

            // Sizes are compared, not positions. For example, a 100x50 region in a 400x300 source
            // is cropped, filtered and overlaid back onto the source, while a 400x300 region
            // filters the whole source directly.
            if (region != null &&
                    (region.width() != this.source.getWidth() || region.height() != this.source.getHeight())) {
                Bitmap originalCropped = Bitmap.createBitmap(this.source,
                        region.left, region.top, region.width(), region.height(), null, false);
                Bitmap filteredCropped = MobileImageFilterLibrary.getInstance().filterSyncWithImage(originalCropped,
                        this.filter.filterId,
                        this.intensity);
                // The cropped copy is freed as soon as the filter has read it.
                originalCropped.recycle();
                if (isValid(filteredCropped)) {
                    output = BitmapUtils.overlayBitmap(this.source, filteredCropped, region);
                } else {
                    output = this.source;
                }
            } else {
                output = MobileImageFilterLibrary.getInstance().filterSyncWithImage(this.source, this.filter.filterId, this.intensity);
                if (!isValid(output)) {
                    output = this.source;
                }
            }
        }
        return output;
    }

    /**
     * A null or recycled library result counts as failure and triggers the fallback to the source.
     */
    private static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }


    public interface FilterCallback {

        public void onSuccess(Bitmap bitmap);
        public void onError(Exception e);
    }
}
