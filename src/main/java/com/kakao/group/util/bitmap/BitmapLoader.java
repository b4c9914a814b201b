/*
 * Base for decoding a bitmap from a source that each subclass supplies through decode(Options).
 * Callers configure it with scaleTo, setConfig and useMatrixProvider, then call load. decodeBitmap
 * reads the image bounds through getDimensions, picks inSampleSize for the scale mode, decodes,
 * applies the transform and caps the result at BitmapUtils.maxSize. load then shrinks FIT_MAX_SIDE
 * results so they fit the target. The options object and the cached size are shared by every call
 * on one instance, so useMatrixProvider has to run before the first getDimensions.
 */
package com.kakao.group.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;

import com.kakao.group.util.bitmap.exception.DecodeException;
import com.kakao.group.util.bitmap.exception.FileLoadException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class BitmapLoader {

    /**
     * These values go in scaleMode. The default of 0 means no scaling, and the sample size is
     * forced to 1.
     */
    public static final class ScaleMode {
        public static final int FIT_INSIDE = 1;
        public static final int CROP_TO_FILL = 2;
        public static final int FIT_MAX_SIDE = 3;
    }

    /**
     * Applied to every decoded bitmap. Whether it is a quarter turn also decides if getDimensions
     * swaps width and height.
     */
    Matrix transform = null;
    public MatrixProvider matrixProvider = null;

    /**
     * When true, an OutOfMemoryError during decoding raises the sample size and tries again, up to
     * 10 attempts.
     */
    public boolean retryOnOom = false;
    /**
     * When true, FIT requested sizes are clamped to maxSize and sample sizes go through
     * computeSampleSize.
     */
    public boolean keepAspect = true;
    /** Decodes through Glide at the target size (cropped to fill) instead of BitmapFactory. */
    public boolean forceLoadWithGlide = false;

    /**
     * Reused for every decode. decodeBitmap rewrites inSampleSize, and retries leave it at
     * whatever value they raised it to.
     */
    private BitmapFactory.Options decodeOptions;
    private int scaleMode;
    private Point targetSize;

    /**
     * Cached by the first getDimensions call, even when it holds (-1, -1) from a failed read.
     */
    private Point size;
    private String mimeType;

    /**
     * The file must exist, or FileLoadException is thrown. The EXIF provider is attached here, but
     * its matrix is only applied after useMatrixProvider.
     */
    public static BitmapLoader create(File file) throws FileLoadException {
        BitmapLoader loader;
        try {
            loader = new FileBitmapLoader(file);
        } catch (FileNotFoundException e) {
            throw new FileLoadException(e);
        }

        loader.matrixProvider = new ExifOrientation(file);
        return loader;
    }

    protected BitmapLoader() {
        this.decodeOptions = new BitmapFactory.Options();

        this.decodeOptions.inPreferQualityOverSpeed = true;
    }

    protected abstract Bitmap decode(BitmapFactory.Options options) throws IOException;

    /**
     * The Glide path is taken only when forceLoadWithGlide is set and scaleTo has been called. A
     * null result, an IOException or an OutOfMemoryError all become DecodeException.
     */
    public final Bitmap load() throws DecodeException {
        try {
            Bitmap bitmap = forceLoadWithGlide && targetSize != null ? loadWithGlide(targetSize.x, targetSize.y) : decodeBitmap();
            if (bitmap == null) {
                throw new DecodeException();
            }

            // Scales by the tighter ratio. For example, a 3000x2000 bitmap with a 1000x1000 target
            // fails 2000*1000 > 3000*1000, so scale = 1000/3000 and the result is about 1000x667.
            if (ScaleMode.FIT_MAX_SIDE == scaleMode) {
                if (targetSize != null && targetSize.x > 0 && (bitmap.getHeight() > targetSize.y || bitmap.getWidth() > targetSize.x)) {
                    float scale;

                    // if aspect ratio of target region is larger than aspect ratio of image
                    if (bitmap.getHeight() * targetSize.x > bitmap.getWidth() * targetSize.y) {
                        scale = (float) targetSize.y / bitmap.getHeight();
                    } else {
                        scale = (float) targetSize.x / bitmap.getWidth();
                    }

                    Matrix m = new Matrix();
                    m.setScale(scale, scale);

                    Bitmap tmp = BitmapUtils.applyMatrix(bitmap, m);
                    bitmap.recycle();
                    bitmap = tmp;
                }
            }

            return bitmap;
        } catch (FileNotFoundException e) {
            throw new DecodeException(e);
        } catch (IOException e) {
            throw new DecodeException(e);
        } catch (OutOfMemoryError e) {
            throw new DecodeException(e);
        }
    }

    /**
     * Still samples, transforms and caps at maxSize as decodeBitmap does. It skips the Glide path
     * and the FIT_MAX_SIDE rescale and lets IOException through unwrapped.
     */
    public final Bitmap loadUnscaled() throws IOException {
        return decodeBitmap();
    }

    /**
     * Throws if no provider is set. The matrix is fetched once here rather than on each decode.
     */
    public final BitmapLoader useMatrixProvider() {
        if (matrixProvider == null) {
            throw new UnsupportedOperationException();
        }
        transform = matrixProvider.getMatrix();
        return this;
    }

    /**
     * Stores the mode and size without validation. Zero sizes are handled only where decodeBitmap
     * checks for them.
     */
    public final BitmapLoader scaleTo(int scaleMode, int width, int height) {
        this.scaleMode = scaleMode;

        this.targetSize = new Point(width, height);

        return this;
    }

    public final BitmapLoader setConfig(Bitmap.Config config) {
        this.decodeOptions.inPreferredConfig = config;

        return this;
    }

    /** Only file loaders go through Glide; the others decode as usual. */
    protected Bitmap loadWithGlide(int width, int height) throws IOException {
        return decodeBitmap();
    }

    private Bitmap decodeBitmap() throws IOException {
        if (scaleMode != 0) {
            switch (scaleMode) {
                // Samples by the shorter side so that side still covers the target. For example,
                // 4000x3000 with a 1000x1000 target uses round(3000/1000) = 3.
                case ScaleMode.CROP_TO_FILL: {
                    BitmapFactory.Options opts = this.decodeOptions;
                    int imageWidth = getDimensions().x;
                    int imageHeight = getDimensions().y;

                    int sampleSize;
                    if (imageWidth < imageHeight) {
                        sampleSize = targetSize.x != 0
                                ? Math.round((float) imageWidth / targetSize.x)
                                : 1;
                    } else {
                        sampleSize = targetSize.y != 0
                                ? Math.round((float) imageHeight / targetSize.y)
                                : 1;
                    }
                    if (keepAspect) {
                        sampleSize = computeSampleSize(imageWidth, imageHeight, sampleSize);
                    }
                    opts.inSampleSize = sampleSize;
                }
                break;

                // For example, 4000x3000 with a 1000x1000 target gives round(3000/1000) = 3. The
                // pixel check 12,000,000/9 ≈ 1.33M is within the 2M cap, and computeSampleSize
                // keeps 3, giving about 1333x1000.
                case ScaleMode.FIT_INSIDE:
                case ScaleMode.FIT_MAX_SIDE: {
                    BitmapFactory.Options opts = this.decodeOptions;
                    int sampleSize;

                    int imageWidth = getDimensions().x;
                    int imageHeight = getDimensions().y;
                    int reqWidth = targetSize.x;
                    int reqHeight = targetSize.y;

                    if (keepAspect) {
                        reqWidth = BitmapUtils.clampToMaxSize(reqWidth);
                        reqHeight = BitmapUtils.clampToMaxSize(reqHeight);
                    }

                    if (imageHeight > reqHeight || imageWidth > reqWidth) {
                        if (imageWidth > imageHeight) {
                            sampleSize = Math.round((float) imageHeight / reqHeight);
                        } else {
                            sampleSize = Math.round((float) imageWidth / reqWidth);
                        }

                        final float totalPixels = imageWidth * imageHeight;
                        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

                        // Raises the sample size until the decoded pixel count is at most twice
                        // the requested area.
                        while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
                            sampleSize++;
                        }
                    } else {
                        sampleSize = 1;
                    }

                    if (keepAspect) {
                        opts.inSampleSize = computeSampleSize(imageWidth, imageHeight, sampleSize);
                    } else {
                        opts.inSampleSize = sampleSize;
                    }
                }
                break;
            }

            // Rounding can give 0, for example a 300x400 image against a 1000 target, and decoding
            // needs at least 1.
            if (decodeOptions.inSampleSize <= 0) {
                decodeOptions.inSampleSize = 1;
            }
        } else {
            decodeOptions.inSampleSize = 1;
        }

        // On this path an OutOfMemoryError reaches load, which wraps it.
        if (!retryOnOom) {
            Bitmap bitmap = decode(decodeOptions);
            if (transform != null) {
                bitmap = BitmapUtils.applyMatrix(bitmap, transform);
            }
            bitmap = BitmapUtils.downscaleToMax(bitmap);
            return bitmap;
        } else {
            return decodeWithRetry();
        }
    }

    /**
     * Returns a larger sample when the sampled image would still exceed maxSize. For example,
     * 10000x6000 with an initial sample of 2 samples to 5000x3000. That is wider than 2048, so the
     * result is 10000/2048 + 1 = 5, giving 2000x1200.
     */
    private static int computeSampleSize(int width, int height, int initialSampleSize) {
        if (initialSampleSize <= 0) {
            initialSampleSize = 1;
        }

        int sampledWidth = width / initialSampleSize;
        int sampledHeight = height / initialSampleSize;

        int fitWidth = BitmapUtils.clampToMaxSize(sampledWidth);
        int fitHeight = BitmapUtils.clampToMaxSize(sampledHeight);

        if (fitWidth < sampledWidth || fitHeight < sampledHeight) {
            int result;
            if (width < height) {
                result = fitHeight != 0 ? (height / fitHeight + 1) : initialSampleSize;
            } else {
                result = fitWidth != 0 ? (width / fitWidth + 1) : initialSampleSize;
            }
            return result;
        }

        return initialSampleSize;
    }

    /**
     * An OutOfMemoryError from decoding, transforming or capping bumps the shared inSampleSize by
     * one. After 10 failures it returns null, which load turns into DecodeException.
     */
    private Bitmap decodeWithRetry() throws IOException {
        final int tries = 10;
        Bitmap bitmap;

        for (int i = 0; i < tries; i++) {
            try {
                bitmap = decode(this.decodeOptions);
                if (transform != null) {
                    bitmap = BitmapUtils.applyMatrix(bitmap, transform);
                }
                bitmap = BitmapUtils.downscaleToMax(bitmap);
                return bitmap;
            } catch (OutOfMemoryError e) {
                decodeOptions.inSampleSize++;
            }
        }
        return null;
    }

    /**
     * Uses fresh options, so only the bounds are decoded and decodeOptions stays untouched. It
     * also records mimeType as a side effect.
     */
    private Point readDimensions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        try {
            decode(opts);
        } catch (IOException e) {
            return new Point(-1, -1);
        }

        mimeType = opts.outMimeType;

        return new Point(opts.outWidth, opts.outHeight);
    }

    /**
     * The swap happens when transform is a quarter turn, so sizes are reported in the rotated
     * orientation. This only works if transform was set before this first call.
     */
    public final Point getDimensions() {
        if (size == null) {
            size = readDimensions();

            final boolean isQuarterTurn = transform == null ? false : BitmapUtils.isQuarterTurn(transform);
            if (isQuarterTurn) {
                final int x = size.x;
                size.x = size.y;
                size.y = x;
            }
        }

        return size;
    }
}
