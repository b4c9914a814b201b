/*
 * Base implementation of the APICompatibility calls for API level 4. Many features are stubbed out
 * with no-ops, null, false, 0 or -1, and single-pointer versions stand in for the multi-pointer
 * calls. APILevel5Compatibility and APILevel8Compatibility extend it and override the calls that
 * newer platforms support.
 */
package com.kakao.group.util.compatibility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.application.BaseApplication;
import com.kakao.group.io.database.DatabaseWrapper;
import com.kakao.group.ui.activity.base.KeyEventListener;
import com.kakao.group.util.ScreenStateChecker;
import com.kakao.group.util.log.Logger;

import java.io.IOException;

public class APILevel4Compatibility extends APICompatibility {
    /**
     * No wallpaper access at this level, so callers receive null.
     */
    @Override
    public Drawable getWallpaperFastDrawable(Context context) {
        return null;
    }

    @Override
    public int getExifOrientation(String path) throws IOException {
        return 0;
    }

    @Override
    public void setExifOrientation(String path, String orientation) throws IOException {

    }

    @Override
    public boolean onKeyDown(KeyEventListener activity, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.onKeyEvent(event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(KeyEventListener activity, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onBackPressed(Activity activity, KeyEvent event) {
        Logger.debug(false, "-- onBackPressed %s %s",
                new Object[]{activity.getClass().getSimpleName(), activity.hashCode()});
        if (activity instanceof FragmentActivity) {
            activity.onBackPressed();
        }
    }

    @Override
    public int getDisplayRotation() {
        return -1;
    }

    @Override
    public boolean isSupportC2DM() {
        return false;
    }

    @Override
    public void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        // not supported (do nothing)
    }

    @Override
    public void setStrictMode() {

    }

    @Override
    public boolean bypassSSLEngineException() {
        return true;
    }

    @Override
    public DatabaseWrapper getDatabaseWrapper(SQLiteDatabase database) {
        return new DatabaseWrapper(database);
    }

    @Override
    public ImageView getPinchImageView(Context context) {
        ImageView imageView = new ImageView(context, null, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    @Override
    public boolean isSupportWiredHeadsetOn() {
        return false;
    }

    @Override
    public boolean isScreenOn(Context context) {
        return ScreenStateChecker.isScreenOn();
    }

    @Override
    public void setClipBoard(Context context, CharSequence title) {
        if (title != null) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(title);
        }
    }

    @Override
    public int getPointerCount(MotionEvent event) {
        return 1;
    }

    @Override
    public void createThumbnails(ContentResolver resolver, Uri uri) {

    }

    @Override
    public float getMotionEventX(MotionEvent event, int pointerIndex) {
        return event.getX();
    }

    @Override
    public float getMotionEventY(MotionEvent event, int pointerIndex) {
        return event.getY();
    }

    @Override
    public void setLayerType(View view, int layerType, Paint paint) {

    }

    @Override
    public void setSoundPoolOnLoadCompleteListener(SoundPool pool,
                                                   SoundPoolOnLoadCompleteListener listener) {

    }

    @Override
    public void setScrollbarFadingEnabled(TextView textView) {

    }

    @Override
    public Bitmap getThumbnail(ContentResolver resolver, long id, int kind, BitmapFactory.Options options) {
        return null;
    }

    @Override
    public boolean isHardwareAccelerated(View view) {
        return false;
    }

    @Override
    public void getDisplaySize(Point outSize) {
        if (outSize != null) {
            WindowManager windowManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            outSize.x = display.getWidth();
            outSize.y = display.getHeight();
        }
    }
}
