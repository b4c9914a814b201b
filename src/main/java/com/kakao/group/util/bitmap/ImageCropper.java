/*
 * Crops a region, given as fractions of the image after its EXIF orientation and the extra
 * rotation, into a bitmap about 720 pixels wide. On API 10 and later it decodes only the region
 * with BitmapRegionDecoder, then rotates and scales it in one step. On older devices, or when that
 * throws IOException, it decodes the whole image sampled through BitmapLoader and cuts a square
 * from it.
 */
package com.kakao.group.util.bitmap;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.kakao.group.service.ErrorReportService;
import com.kakao.group.util.bitmap.exception.CropException;

import java.io.File;
import java.io.IOException;

public class ImageCropper {
    private String path;
    public int rotation = 0;

    public ImageCropper(String path) {
        this.path = path;
    }

    public final Bitmap cropBitmap(RectF region) throws CropException {
        Bitmap result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            result = decodeScaledCrop(region);
        } else {
            try {
                result = decodeRegion(region);
            } catch (IOException e) {
                // A GIF decode failure is not reported, but it still falls back to the whole-image
                // path.
                if (!"Image failed to decode using GIF decoder".equals(e.getMessage())) {
                    ErrorReportService.reportError(e);
                }
                return decodeScaledCrop(region);
            }
        }
        return result;
    }

    private Bitmap decodeScaledCrop(RectF region) throws CropException {
        BitmapLoader loader = BitmapLoader.create(new File(this.path));

        int origWidth = loader.getDimensions().x;
        int origHeight = loader.getDimensions().y;

        int targetTmp = (int) (origWidth * region.width());

        // a region narrower than one pixel cannot be scaled up to the target size
        if (targetTmp == 0) {
            return null;
        }

        // These sizes make the region about 720 pixels wide. For example, an original 4000 wide
        // with region width 0.25 gives targetTmp = 1000 and targetWidth = 4000*720/1000 = 2880.
        int targetWidth = origWidth * 720 / targetTmp;
        int targetHeight = origHeight * 720 / targetTmp;

        // Uses RGB_565 to roughly halve memory. The user rotation is appended after the EXIF
        // matrix, and retry on OOM is enabled.
        loader.setConfig(Bitmap.Config.RGB_565);
        loader.scaleTo(BitmapLoader.ScaleMode.FIT_INSIDE, targetWidth, targetHeight);
        loader.useMatrixProvider();
        if (loader.transform == null) {
            loader.transform = new Matrix();
        }
        loader.transform.postRotate(rotation);
        loader.retryOnOom = true;

        Bitmap bmp = loader.load();

        if (bmp == null) {
            return null;
        }

        Bitmap output = null;

        int size = 0;
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        try {
            Matrix m = new Matrix();
            int x = (int) (region.left * w);
            int y = (int) (region.top * h);
            // The crop is a square whose side is the region width in pixels, shrunk to stay inside
            // the bitmap. For example, w = 2880, left 0.8 and width 0.25 give x = 2304 and size
            // 720. Since 2304 + 720 > 2880, size becomes 576.
            size = (int) (w * region.width());

            if ((x + size) > w) {
                size = w - x;
            }
            if ((y + size) > h) {
                size = h - y;
            }

            output = Bitmap.createBitmap(bmp, x, y, size, size, m, true);
        } finally {
            // The source is recycled only when createBitmap returned a different bitmap.
            if (output != null && output != bmp) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        return output;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap decodeRegion(RectF region) throws IOException {
        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(this.path, false);
        Matrix transform = new ExifOrientation(new File(path)).getMatrix();
        transform.postRotate(rotation);

        int originalWidth = decoder.getWidth();
        int originalHeight = decoder.getHeight();

        // map the requested region back onto the unrotated image
        int rotateDegrees = BitmapUtils.getRotationDegrees(transform) % 360;
        if (rotateDegrees == 90) {
            region = new RectF(region.top, 1 - region.right, region.bottom, 1 - region.left);
        } else if (rotateDegrees == 270) {
            region = new RectF(1 - region.bottom, region.left, 1 - region.top, region.right);
        } else if (rotateDegrees == 180) {
            region = new RectF(1 - region.right, 1 - region.bottom, 1 - region.left, 1 - region.top);
        }

        int fullWidth = (int) (originalWidth * region.width());

        Rect bounds = new Rect(
                (int) (region.left * originalWidth),
                (int) (region.top * originalHeight),
                (int) (region.right * originalWidth),
                (int) (region.bottom * originalHeight)
        );

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = 1;

        // Stops at the first n with fullWidth/(n+1) ≤ 720, which keeps the decoded width at or
        // above about 720. For example, fullWidth 3000 ends with n = 4, giving a width of 750.
        while (true) {
            if (720 >= fullWidth / (opts.inSampleSize + 1)) {
                break;
            }
            opts.inSampleSize++;
        }

        {
            Bitmap bitmap;
            try {
                // The decoder is recycled whether or not decoding succeeds.
                bitmap = decoder.decodeRegion(bounds, opts);
            } finally {
                decoder.recycle();
            }
            Bitmap output = null;

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            try {
                // The scale is appended after the rotation, so one createBitmap call both turns
                // the image and brings its width, or else its height, down to 720.
                if (720 < w) {
                    float scale = 720.0F / w;
                    transform.postScale(scale, scale);
                } else if (720 < h) {
                    float scale = 720.0F / h;
                    transform.postScale(scale, scale);
                }

                output = Bitmap.createBitmap(bitmap, 0, 0, w, h, transform, true);
            } finally {
                if (output != null && output != bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            return output;
        }
    }
}
