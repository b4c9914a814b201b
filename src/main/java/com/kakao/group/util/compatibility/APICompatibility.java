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
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.io.database.DatabaseWrapper;
import com.kakao.group.ui.activity.base.KeyEventListener;

import java.io.IOException;

/**
 * Platform features that differ by API level; getInstance() gives the implementation for the running
 * level (APILevel8Compatibility from level 8, APILevel5Compatibility from 5, else APILevel4Compatibility).
 */
public abstract class APICompatibility {
    private static APICompatibility instance;

    public static synchronized APICompatibility getInstance() {
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                instance = new APILevel8Compatibility();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                instance = new APILevel5Compatibility();
            } else {
                instance = new APILevel4Compatibility();
            }
        }
        return instance;
    }

    public void setViewBackground(View view, Drawable background) {
        view.setBackgroundDrawable(background);
    }

    public abstract Drawable getWallpaperFastDrawable(Context context);

    public abstract int getExifOrientation(String path) throws IOException;

    public abstract void setExifOrientation(String path, String orientation) throws IOException;

    public abstract boolean onKeyDown(KeyEventListener activity, int keyCode, KeyEvent event);

    public abstract boolean onKeyUp(KeyEventListener activity, int keyCode, KeyEvent event);

    public abstract void onBackPressed(Activity activity, KeyEvent event);

    public abstract int getDisplayRotation();

    public abstract boolean isSupportC2DM();

    public abstract void overridePendingTransition(Activity activity, int enterAnim, int exitAnim);

    public abstract void setStrictMode();

    public abstract boolean bypassSSLEngineException();

    public abstract DatabaseWrapper getDatabaseWrapper(SQLiteDatabase database);

    public abstract ImageView getPinchImageView(Context context);

    public abstract boolean isSupportWiredHeadsetOn();

    public abstract boolean isScreenOn(Context context);

    public abstract void setClipBoard(Context context, CharSequence title);

    public abstract int getPointerCount(MotionEvent event);

    public abstract void createThumbnails(ContentResolver resolver, Uri uri);

    public abstract float getMotionEventX(MotionEvent event, int pointerIndex);

    public abstract float getMotionEventY(MotionEvent event, int pointerIndex);

    public abstract void setLayerType(View view, int layerType, Paint paint);

    public abstract void setSoundPoolOnLoadCompleteListener(SoundPool pool, SoundPoolOnLoadCompleteListener listener);

    public abstract void setScrollbarFadingEnabled(TextView textView);

    public abstract Bitmap getThumbnail(ContentResolver resolver, long id, int kind, BitmapFactory.Options options);

    public abstract boolean isHardwareAccelerated(View view);

    public abstract void getDisplaySize(Point outSize);
}
