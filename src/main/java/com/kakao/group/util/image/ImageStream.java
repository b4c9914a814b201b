package com.kakao.group.util.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.LruCache;

import com.kakao.group.util.bitmap.ByteArrayMatrixProvider;
import com.kakao.group.util.image.exception.ImageException;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An open stream of an image's data, from a file or a content URI.
 */
public class ImageStream extends FilterInputStream {

    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private final String key;
    private ResizeMode resizeMode;
    private int width;
    private int height;
    private boolean fixOrientation;
    private boolean useMemoryCache;

    private ImageStream(InputStream in, String key) {
        super(in);
        this.key = key;
    }

    public ImageStream resize(ResizeMode mode, int width, int height) {
        this.resizeMode = mode;
        this.width = width;
        this.height = height;
        return this;
    }

    /** Turns the image upright by its EXIF orientation. */
    public ImageStream fixOrientation() {
        this.fixOrientation = true;
        return this;
    }

    /** Keeps the loaded bitmap in memory, and reuses it for the same image and settings. */
    public ImageStream useMemoryCache() {
        this.useMemoryCache = true;
        return this;
    }

    /** Reads and closes the stream. */
    public Bitmap load() throws ImageException {
        final String cacheKey = key + "|" + resizeMode + "|" + width + "x" + height + "|" + fixOrientation;
        if (useMemoryCache) {
            Bitmap cached = memoryCache.get(cacheKey);
            if (cached != null && !cached.isRecycled()) {
                IOUtils.closeQuietly(this);
                return cached;
            }
        }
        try {
            byte[] data = IOUtils.toByteArray(this);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int shortSide = Math.min(options.outWidth, options.outHeight);
            int target = Math.min(width, height);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (resizeMode != null && target > 0 && shortSide / (options.inSampleSize * 2) >= target) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                throw new IOException("image could not be decoded");
            }
            Matrix matrix = fixOrientation ? new ByteArrayMatrixProvider(data, data.length).getMatrix() : new Matrix();
            if (resizeMode == ResizeMode.SHORT_SIDE_FIT && target > 0) {
                float scale = (float) target / Math.min(bitmap.getWidth(), bitmap.getHeight());
                matrix.postScale(scale, scale);
            }
            Bitmap result = matrix.isIdentity() ? bitmap
                    : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (useMemoryCache) {
                memoryCache.put(cacheKey, result);
            }
            return result;
        } catch (IOException e) {
            throw new ImageException(e);
        } finally {
            IOUtils.closeQuietly(this);
        }
    }

    public static ImageStream fromFile(File file) throws ImageException {
        try {
            return new ImageStream(new FileInputStream(file), file.getPath());
        } catch (IOException e) {
            throw new ImageException(e);
        }
    }

    public static ImageStream fromUri(ContentResolver resolver, Uri uri) throws ImageException {
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            return new ImageStream(in, uri.toString());
        } catch (IOException e) {
            throw new ImageException(e);
        }
    }
}
