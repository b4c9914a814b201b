/*
 * Decodes downloaded image bytes into a Bitmap for a low-priority request, optionally shrinking it
 * to a requested width and height while keeping the source aspect ratio. parseNetworkResponse
 * hands the bytes to decodeBitmap, which builds a BitmapLoader, picks the output size through
 * resolveDimension and returns either a success carrying cache headers or an error. Decoding and
 * response creation both run under one static lock, so only one BitmapRequest in the process works
 * inside them at a time. An OutOfMemoryError becomes an error response after an IndexedValue event
 * is posted on the default EventBus.
 */
package com.kakao.group.cache;

import android.graphics.Bitmap;

import de.greenrobot.event.EventBus;

import com.kakao.group.lib.volley.ModelMarker;
import com.kakao.group.lib.volley.Request;
import com.kakao.group.lib.volley.RequestLog;
import com.kakao.group.lib.volley.Response;
import com.kakao.group.lib.volley.ResponseException;
import com.kakao.group.manager.MediaResourceManager;
import com.kakao.group.ui.event.IndexedValue;
import com.kakao.group.util.BitmapCache;
import com.kakao.group.util.bitmap.BitmapLoader;
import com.kakao.group.util.bitmap.ByteArrayBitmapLoader;
import com.kakao.group.util.bitmap.ByteArrayMatrixProvider;
import com.kakao.group.util.bitmap.exception.FileLoadException;

import java.io.IOException;

public class BitmapRequest extends Request {

    /**
     * Static and shared by every instance, so parseNetworkResponse and createResponse calls from
     * different requests never overlap.
     */
    private final static Object LOCK = new Object();

    private Response.Listener<Bitmap> listener;

    public long expiresAt;
    public int reduceLevel;
    public int requestedWidth;
    public int requestedHeight;
    public int scaleMode;
    private Bitmap.Config config;

    @Override
    protected final void deliver(Object response) {
        // The parsed response is known to be a Bitmap here, and it goes to the listener given at
        // construction.
        listener.setResult((Bitmap) response);
    }

    @Override
    public final Priority getPriority() {
        return Priority.LOW;
    }

    /**
     * Computes output side A for a target box, given the requested other side B and both source
     * sizes. Example for an 800x600 source: a 200x0 request gives width 200 and height
     * 0.25*600=150. A 200x200 request gives width 200 and, with ratio 800/600, height
     * (int)(200/1.333)=150, so the image fits inside the box. A 0x0 request returns the source
     * side unchanged.
     */
    private static int resolveDimension(int dimA, int dimB, int dimOriginalA, int dimOriginalB) {
        if (dimA == 0 && dimB == 0) {
            return dimOriginalA;
        } else if (dimA == 0) {
            double ratio = (double) dimB / (double) dimOriginalB;
            return (int) (ratio * dimOriginalA);
        } else if (dimB == 0) {
            return dimA;
        } else {
            double ratio = (double) dimOriginalB / (double) dimOriginalA;
            return dimA * ratio > dimB ? (int) (dimB / ratio) : dimA;
        }
    }

    @Override
    protected final Response<Bitmap> parseNetworkResponse(ModelMarker response) {
        synchronized (LOCK) {
            try {
                return decodeBitmap(response);
            } catch (OutOfMemoryError e) {
                if (RequestLog.DEBUG) {
                    StringBuilder oomLog = new StringBuilder();
                    oomLog.append("Caught OOM for ").append(response.data.length)
                        .append(" byte image,/ bitmap cache: main lru:")
                        .append(MediaResourceManager.getInstance().fullImageLoader.describe())
                        .append(" , specific lru:")
                        .append(MediaResourceManager.getInstance().mediumLoader.describe())
                    .append("url=")
                        .append(getUrl());
                }
                // Posts four times the encoded byte count before the out-of-memory failure is
                // turned into an error response.
                EventBus.getDefault()
                        .post(new IndexedValue(IndexedValue.Mode.SECOND, response.data.length * 4));
                return Response.error(new ResponseException(e));
            }
        }
    }

    @Override
    protected final Response<Bitmap> createResponse(Bitmap response) {
        synchronized (LOCK) {
            try {
                // A null bitmap is reported as an error rather than a success.
                if (response == null) {
                    return Response.error(new ResponseException());
                } else {
                    // No cache entry is attached here, unlike the decode path, which parses cache
                    // headers.
                    return Response.success(response, null);
                }
            } catch (OutOfMemoryError e) {
                EventBus.getDefault()
                        .post(new IndexedValue(IndexedValue.Mode.SECOND, BitmapCache.sizeOf(response)));
                return Response.error(new ResponseException(e));
            }
        }
    }

    /**
     * Decodes the response data into a bitmap, scaled down to the requested size.
     */
    private Response<Bitmap> decodeBitmap(ModelMarker response) {
        Bitmap bitmap = null;

        byte[] data = response.data;
        BitmapLoader decoder;
        try {
            int len = data.length;
            if ((0 | len) < 0 || data.length < 0 + len) {
                throw new ArrayIndexOutOfBoundsException();
            }
            // The loader gets a matrix provider over the same bytes and the configured
            // Bitmap.Config before any size is read; a FileLoadException from this setup becomes
            // an error response.
            decoder = new ByteArrayBitmapLoader(data, len);
            decoder.matrixProvider = new ByteArrayMatrixProvider(data, len);
            decoder = decoder.useMatrixProvider();
            decoder = decoder.setConfig(config);
        } catch (FileLoadException e) {
            return Response.error(new ResponseException(e));
        }
        // With neither side requested the image is decoded at full size; an IOException leaves
        // bitmap null, which ends as an error response below.
        if (requestedWidth == 0 && requestedHeight == 0) {
            bitmap = null;
            try {
                bitmap = decoder.loadUnscaled();
            } catch (IOException ignored) {
            }
        } else {
            int originalWidth = decoder.getDimensions().x;
            int originalHeight = decoder.getDimensions().y;

            // The arguments are swapped between the two calls so each side is resolved against its
            // own source size; see resolveDimension for the 800x600 example.
            int finalWidth = resolveDimension(requestedWidth, requestedHeight, originalWidth, originalHeight);
            int finalHeight = resolveDimension(requestedHeight, requestedWidth, originalHeight, originalWidth);
            // A side truncates to 0 when the other side is tiny relative to the source, e.g. a 1x0
            // request on an 800x1 source gives height (int)(1/800*1)=0; the full source size is
            // used then.
            if (finalHeight == 0 || finalWidth == 0) {
                finalHeight = originalHeight;
                finalWidth = originalWidth;
            }
            try {
                // reduceLevel is passed along with the target size; a bitmap that still comes back
                // larger than the target is shrunk by the block below.
                decoder = decoder.scaleTo(reduceLevel, finalWidth, finalHeight);
                bitmap = decoder.loadUnscaled();
            } catch (IOException e) {
                new StringBuilder().append("data: ").append(data.length);
            }

            // Downscale if the decoder returned a bitmap larger than the target size
            if (bitmap != null && (bitmap.getWidth() > finalWidth || bitmap.getHeight() > finalHeight)) {

                // The oversized bitmap is recycled only after the scaled copy exists, because
                // createScaledBitmap reads from it.
                Bitmap old = bitmap;
                bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
                old.recycle();
            }
        }
        if (bitmap == null) {
            return Response.error(new ResponseException());
        } else {
            // A successful decode carries the cache headers parsed from the response.
            return Response.success(bitmap, HeaderParser.parseCacheHeaders(response));
        }
    }

    protected BitmapRequest(Response.Listener<Bitmap> listener) {
        super(0, null, null);
        this.listener = listener;
    }

    /**
     * Integer constants for scale modes; values() returns a copy so callers cannot alter the
     * shared array.
     */
    public static final class ScaleMode {
        public final static int FIT = 1, FILL = 2, CROP = 3, STRETCH = 4;
        public final static int START = 5, END = 6;
        private final static int[] VALUES = {FIT, FILL, CROP, STRETCH, START, END};

        public static int[] values() {
            return VALUES.clone();
        }

        /**
         * Because the class is final, the protected constructor allows instances only from within
         * this package.
         */
        protected ScaleMode() {
        }
    }
}
