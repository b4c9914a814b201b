package com.kakao.group.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.kakao.group.util.image.exception.ImageException;
import com.kakao.group.util.image.exception.ImageProcessingException;
import com.kakao.group.util.media.ImageSource;

import org.apache.commons.io.IOUtils;

/**
 * Rotates an image and crops a region of it, given as fractions of the rotated image.
 */
public class ImageEditor {
    private final ImageSource source;
    private int degrees = 0;

    public ImageEditor(ImageSource source) {
        this.source = source;
    }

    public ImageEditor rotate(int degrees) {
        this.degrees = degrees % 360;
        return this;
    }

    /** The crop comes out at most maxSize pixels wide. */
    public Bitmap crop(RectF region, int maxSize) throws ImageProcessingException, ImageException {
        ImageStream in = source.open();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            IOUtils.closeQuietly(in);
        }
        if (bitmap == null) {
            throw new ImageProcessingException(new IllegalStateException("image could not be decoded"));
        }
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            int left = (int) (rotated.getWidth() * region.left);
            int top = (int) (rotated.getHeight() * region.top);
            int width = Math.min((int) (rotated.getWidth() * region.width()), rotated.getWidth() - left);
            int height = Math.min((int) (rotated.getHeight() * region.height()), rotated.getHeight() - top);
            float scale = width > maxSize ? (float) maxSize / width : 1f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scale, scale);
            return Bitmap.createBitmap(rotated, left, top, width, height, scaleMatrix, true);
        } catch (RuntimeException e) {
            throw new ImageProcessingException(e);
        }
    }
}
