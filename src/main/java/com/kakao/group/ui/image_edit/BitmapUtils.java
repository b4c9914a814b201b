/*
 * Bitmap helpers for edited photos. overlayBitmap pastes one bitmap into a copy of another.
 * cropAndRotate, reached through applyEdit, cuts out a rectangle and rotates it. drawStickers
 * paints sticker items scaled from view coordinates to bitmap pixels, and saveBitmapToDir writes a
 * JPEG through bitmapToFile. overlayBitmap and drawStickers can recycle a bitmap passed in, so
 * callers must keep using only the returned one.
 */
package com.kakao.group.ui.image_edit;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.MediaStore;

import com.kakao.group.model.ImageEditInfo;
import com.kakao.group.model.ImageStickerInfo;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.LogHelper.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

public class BitmapUtils {

    public static int cachedWidth = -1;
    public static int cachedHeight = -1;

    private static final String[] DATA_COLUMNS =
            { MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.ORIENTATION };

    public static final Bitmap overlayBitmap(final Bitmap bitmap, final Bitmap overlay, final Rect bounds) {
        final int w = bounds.width(), h = bounds.height(), left = bounds.left, top = bounds.top;
        final Bitmap overlayed = bitmap.copy(Config.ARGB_8888, true);
        final int[] scanline = new int[w];

        // Copies one row at a time through a single w-wide buffer, so row i of the overlay, read
        // from its left edge, lands at (left, top + i); the overlay must be at least w by h and
        // bounds must lie inside the bitmap, or getPixels or setPixels throws.
        for (int i = 0; i < h; ++i) {
            overlay.getPixels(scanline, 0, w, 0, i, w, 1);
            overlayed.setPixels(scanline, 0, w, left, top + i, w, 1);
        }

        // The overlay is recycled here, so the caller must not draw it again.
        overlay.recycle();
        return overlayed;
    }

    public static Bitmap applyEdit(Bitmap origin, ImageEditInfo editInfo) {
        return cropAndRotate(origin, editInfo.getScaledCropSourceWidth(), editInfo.getCropRect(),
                editInfo.getRotateDegree());
    }

    /**
     * 사진에 대해 crop 하고 회전한다.
     */
    public static Bitmap cropAndRotate(Bitmap origin, int cropSourceWidth, Rect cropRect, int rotateDegree) {
        if (origin == null)
            return null;

        int rotatedWidth;
        int rotatedHeight;

        final Rect _cropRect;
        if (cropRect == null) {
            _cropRect = new Rect(0, 0, origin.getWidth(), origin.getHeight());
            if (rotateDegree == 90 || rotateDegree == 270) {
                rotatedWidth = _cropRect.height();
                rotatedHeight = _cropRect.width();
            } else {
                rotatedWidth = _cropRect.width();
                rotatedHeight = _cropRect.height();
            }
        } else {
            _cropRect = new Rect(cropRect);

            // cropRect is measured against a bitmap cropSourceWidth pixels wide, so it is rescaled
            // to the origin's width. Example: source width 1000 and origin width 2000 give ratio
            // 2.0, so (100, 50, 300, 250) becomes (200, 100, 600, 500).
            if (cropSourceWidth != origin.getWidth()) {
                final float ratio = (float) origin.getWidth() / cropSourceWidth;

                _cropRect.set((int) (_cropRect.left * ratio), (int) (_cropRect.top * ratio),
                        (int) (_cropRect.right * ratio), (int) (_cropRect.bottom * ratio));

            }

            // A 90 or 270 degree turn swaps the output's width and height; every other angle keeps
            // the crop size.
            if (rotateDegree == 90 || rotateDegree == 270) {
                rotatedWidth = _cropRect.height();
                rotatedHeight = _cropRect.width();
            } else {
                rotatedWidth = _cropRect.width();
                rotatedHeight = _cropRect.height();
            }
        }

        final Config config = origin.getConfig();
        // getConfig can return null for some bitmaps, and RGB_565 is used then.
        final Bitmap cropped = Bitmap.createBitmap(rotatedWidth, rotatedHeight, config != null ? config : Config.RGB_565);
        final Canvas cropCanvas = new Canvas(cropped);
        if (rotateDegree != 0)
            cropCanvas.rotate(rotateDegree, rotatedWidth / 2, rotatedHeight / 2);

        // getClipBounds is read after the rotation, so it is in rotated coordinates. Example: a
        // 400x200 crop at 90 degrees makes a 200x400 output rotated about (100, 200), and the clip
        // becomes (-100, 100, 300, 300), a 400x200 rect that the crop fills exactly.
        cropCanvas.drawBitmap(origin, _cropRect, cropCanvas.getClipBounds(), null);

        return cropped;
    }

    public static Bitmap drawStickers(Bitmap bitmap, List<ImageStickerInfo> imageStickerInfo, int width, int height) {
        // With no stickers or a zero view size, the input bitmap is returned untouched.
        if (CollectionUtils.isEmpty(imageStickerInfo) || width * height == 0)
            return bitmap;

        float ratio;

        int offsetX = 0;
        int offsetY = 0;

        // width and height are the view size the stickers were placed in; ratio turns view units
        // into bitmap pixels, and the offset is half the overhang of the scaled view on the other
        // axis. Example: a 1000x2000 bitmap and a 500x500 view give 2000*500 > 1000*500, ratio 4.0
        // and offsetX = (2000 - 1000) / 2 = 500.
        if (bitmap.getHeight() * width > bitmap.getWidth() * height) {
            ratio = (float) bitmap.getHeight() / height;
            offsetX = (int) (width * ratio - bitmap.getWidth()) / 2;
        } else {
            ratio = (float) bitmap.getWidth() / width;
            offsetY = (int) (height * ratio - bitmap.getHeight()) / 2;
        }

        // Canvas needs a mutable bitmap, so an immutable input is copied and then recycled,
        // leaving the caller's reference unusable.
        if (!bitmap.isMutable()) {
            final Bitmap cpy = bitmap.copy(bitmap.getConfig(), true);
            bitmap.recycle();
            bitmap = cpy;
        }

        final Canvas canvas = new Canvas(bitmap);

        try {
            for (int i = 0; i < imageStickerInfo.size(); ++i) {
                imageStickerInfo.get(i).draw(canvas, ratio, offsetX, offsetY);
            }
        } catch (Throwable t) {
            Logger.error(t);
            return null;
        }

        return bitmap;
    }

    public static String saveBitmapToDir(File dir, Bitmap bitmap) {
        // A random UUID name keeps files in dir from colliding. Null is returned if writing
        // failed.
        File newFile = new File(dir, UUID.randomUUID() + ".jpg");
        String saveImagePath = newFile.getAbsolutePath();

        if (bitmapToFile(bitmap, saveImagePath) == null)
            return null;
        return saveImagePath;
    }

    /**
     * Bitmap을 받아서 파일 경로에 파일로 저장한다.
     * @param path
     *            : 파일이 저장되는 경로
     * 
     * @return 저장된 파일.
     */
    private static File bitmapToFile(Bitmap bitmap, String path) {
        Logger.verbose(">> FileUtils::bitmapToFile() ");
        Logger.verbose("++ path : " + path);
        File file = null;

        if (bitmap != null && path != null && !path.equals("")) {
            file = new File(path);
            // mkdirs treats the full path as a directory and creates its parents; the delete below
            // then removes that leaf, or an older file already at the path, leaving the parent
            // directories in place for the new file.
            file.mkdirs();
            if (file.exists())
                file.delete();

            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(file);
                // Write failures are logged and return null.
                final boolean compressed = bitmap.compress(CompressFormat.JPEG, 100, fos);
                fos.close();
                if (!compressed)
                    return null;
            } catch (FileNotFoundException e) {
                Logger.warn(e);
                return null;
            } catch (Exception e) {
                Logger.warn(e);
                return null;
            }

            Logger.debug("++ file.exists() : " + file.exists());
            Logger.debug("++ file.length() : " + file.length());
        }
        // Null when the bitmap or path was missing or empty, since file was never set.
        return file;
    }
}
