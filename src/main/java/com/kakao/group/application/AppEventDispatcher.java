/*
 * Holds the app-level event callback and a local broadcast manager, and works out where named
 * cache files live. getCacheFile is static, and the cleaner subclass feeds its list of names
 * through it. CacheFileCleaner then deletes each resolved path on its own thread, so both sides
 * must agree on the same location rules.
 */
package com.kakao.group.application;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.kakao.group.config.EncodedConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AppEventDispatcher {

  public static final String firstKey = EncodedConstants.FIRST_KEY;
  public static final String secondKey = EncodedConstants.SECOND_KEY;
  public static final String thirdKey = EncodedConstants.THIRD_KEY;
  public final Callback listener;
  public final LocalBroadcastManager broadcastManager;
  public final AtomicInteger counter = new AtomicInteger(1);

  AppEventDispatcher(Context context, Callback listener) {
    this.listener = listener;
    broadcastManager = LocalBroadcastManager.getInstance(context);
  }

  public static File getCacheFile(String fileName) {
    GlobalApplication application = GlobalApplication.getInstance();
    File cacheDir;
    // With external storage mounted, the file sits under the package's external data folder.
    // Otherwise it goes in the private "cache" dir from getDir. Only the File path is built here;
    // no directory is created.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      File externalDirectory = Environment.getExternalStorageDirectory();
      String packageName = application.getPackageName();
      // For example, with package p the result is <external
      // storage>/Android/data/p/cache/<fileName>.
      cacheDir = new File(String.format("%s/Android/data/%s/cache", externalDirectory, packageName));
      return new File(cacheDir, fileName);
    }
    cacheDir = application.getDir("cache", 0);
    return new File(cacheDir, fileName);
  }

  /**
   * The cache cleaner under the name the callers use.
   */
  public class VolleyCleanupThread extends CacheFileCleaner {
    public VolleyCleanupThread(List<String> dirs) {
      // The inner class needs an enclosing dispatcher, passed as AppEventDispatcher.this. The list
      // is copied, so later edits to the caller's list don't change what the thread deletes.
      super(AppEventDispatcher.this, new ArrayList<String>(dirs));
    }
  }

  public interface Callback {
    void onEvent();
  }
}
