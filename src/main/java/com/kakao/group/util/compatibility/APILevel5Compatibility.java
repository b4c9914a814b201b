/*
 * Builds on the API level 4 behavior with features available from level 5: wallpaper access, EXIF
 * orientation read and write, tracked back-key handling, activity transitions, multi-pointer
 * coordinates, media store thumbnails and a pinch-zoom image view. Calls it does not override keep
 * the parent's behavior, and APILevel8Compatibility extends it further.
 */
package com.kakao.group.util.compatibility;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.ui.activity.base.KeyEventListener;
import com.kakao.group.ui.view.PinchImageView;
import com.kakao.group.util.log.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class APILevel5Compatibility extends APILevel4Compatibility {
    @Override
    public Drawable getWallpaperFastDrawable(Context context) {
        return WallpaperManager.getInstance(context).getFastDrawable();
    }

    @Override
    public int getExifOrientation(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        // Returns 0 when the file has no orientation tag; otherwise it returns the raw EXIF
        // orientation code.
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
    }

    @Override
    public void setExifOrientation(String path, String orientation) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
    }

    @Override
    public boolean onKeyDown(KeyEventListener activity, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean onKeyUp(KeyEventListener activity, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Fires only when the matching key down was tracked and the press was not canceled, so the
        // listener sees one completed back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            activity.onKeyEvent(event);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onBackPressed(Activity activity, KeyEvent event) {
        Logger.debug(false, "-- onBackPressed %s %s",
                new Object[]{activity.getClass().getSimpleName(), activity.hashCode()});
        activity.onBackPressed();
    }

    @Override
    public void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        // supported
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public ImageView getPinchImageView(Context context) {
        ImageView imageView = new PinchImageView(context, null, 0);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        return imageView;
    }

    @Override
    public boolean isSupportWiredHeadsetOn() {
        return true;
    }

    @Override
    public int getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }

    /**
     * Reads the MINI_KIND thumbnail of the image whose id ends the URI, stores a 50x50 MICRO_KIND
     * copy in the media store, then recycles both bitmaps. Null or empty input returns early, and
     * any exception is swallowed after recycling what was created.
     */
    @Override
    public void createThumbnails(ContentResolver contentResolver, Uri uri) {
        if (contentResolver == null || uri == null || TextUtils.isEmpty(uri.toString())) {
            return;
        }

        Bitmap thumb = null;
        Bitmap spic = null;

        try {
            // parseId throws if the last path segment is not a number; the catch below handles
            // that.
            final long origId = ContentUris.parseId(uri);
            thumb = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, origId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);

            if (thumb != null) {
                spic = StoreThumbnail(contentResolver, thumb, origId, 50F, 50F, MediaStore.Images.Thumbnails.MICRO_KIND);
            }

            if (thumb != null) {
                thumb.recycle();
                // Cleared so the catch block does not recycle it a second time.
                thumb = null;
            }

            if (spic != null) {
                spic.recycle();
            }
        } catch (Exception e) {
            if (thumb != null) {
                thumb.recycle();
            }

            if (spic != null) {
                spic.recycle();
            }
        }
    }

    /**
     * Scales source to the requested size without keeping its aspect ratio; for example, a 512x384
     * source with 50 and 50 uses factors of about 0.098 and 0.130. It then inserts a thumbnail row
     * with the kind, the image id and the scaled size, and writes the bitmap as JPEG at quality
     * 100 to that row's stream. It returns the scaled bitmap, or null if the stream cannot be
     * opened or written; the caller recycles the result.
     */
    public final static Bitmap StoreThumbnail(ContentResolver contentResolver, Bitmap source, long origId,
                                              float destinationWidth, float destinationHeight, int type) {
        Matrix matrix = new Matrix();
        matrix.setScale(destinationWidth / source.getWidth(), destinationHeight / source.getHeight());
        Bitmap thumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND, type);
        // origId is narrowed to int for the IMAGE_ID column.
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) origId);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.getWidth());
        Uri url = contentResolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream thumbOut = contentResolver.openOutputStream(url);
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
            return thumb;
        } catch (FileNotFoundException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    public void setScrollbarFadingEnabled(TextView textView) {
        textView.setScrollbarFadingEnabled(false);
    }

    @Override
    public Bitmap getThumbnail(ContentResolver resolver, long id, int kind, BitmapFactory.Options options) {
        return MediaStore.Images.Thumbnails.getThumbnail(resolver, id, kind, options);
    }

    @Override
    public float getMotionEventX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getMotionEventY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
