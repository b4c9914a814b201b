/*
 * A lazily created singleton that picks the app's cache directory and hands out unique temp files.
 * It also offers static helpers for network, screen and storage state, and for shutting the app
 * down. The constructor prefers a "cache" folder under the external app directory and stores the
 * choice in a static field. On creation the instance queues itself with BaseApplication as a
 * Resettable, so dispose drops it and the next getInstance builds a fresh one. Temp files go under
 * the external "tmp" directory, which clean deletes as a whole.
 */
package com.kakao.group.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.kakao.group.receiver.ScreenReceiver;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.util.log.Logger;

import java.io.File;
import java.util.UUID;

public class CacheManager implements Resettable {

  /**
   * Volatile, as needed for the double-checked locking in getInstance.
   */
  private static volatile CacheManager instance = null;
  static File cacheDir;

  public static CacheManager getInstance() {
    if (instance == null) {
      synchronized (CacheManager.class) {
        if (instance == null) {
          instance = new CacheManager();
          // Registered only on the path that creates the instance, so each instance is queued for
          // disposal once.
          BaseApplication.getInstance().addDisposable(instance);
        }
      }
    }
    return instance;
  }

  protected CacheManager() {
    Context context = BaseApplication.getInstance();
    if (isExternalStorageMounted()) {
      File dir = new File(String.format("%s/%s", getExternalAppDir(), "cache"));
      if (!dir.exists()) {
        // The .nomedia marker is written only when the folder is newly created here.
        dir.mkdirs();
        ensureNoMedia(dir);
      }
      cacheDir = dir;

      File testDir = context.getDir("cache", 0);
      // When the external cache is in use, the private "cache" dir is removed; deleteQuietly
      // raises nothing if that fails.
      org.apache.commons.io.FileUtils.deleteQuietly(testDir);
    } else {
      cacheDir = context.getDir("cache", 0);
    }

    Logger.verbose("defaultCacheDir %s", cacheDir.getAbsoluteFile());
  }

  public static boolean isNetworkAvailable() {
    Context context = BaseApplication.getInstance();
    // Returns false before the application exists, when there is no active network, or when the
    // lookup throws.
    if (context == null) {
      return false;
    }
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    } catch (Exception e) {
      Logger.debug(e);
    }
    return false;
  }

  public static boolean isUserPresent() {
    // True only when the screen is on and the keyguard isn't restricting input, that is, the
    // device is on and unlocked.
    return ScreenReceiver.checkScreenOn() && !(((KeyguardManager) BaseApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode());
  }

  @Override
  public final void reset() {
    instance = null;
  }

  public static void clean() {
    org.apache.commons.io.FileUtils.deleteQuietly(getTmpDir());
    Logger.trace(" .. clean");
  }

  /**
   * Synchronized on the instance, so two threads can't be handed the same free name.
   */
  public final synchronized File createTempFile(String extension) {
    if (TextUtils.isEmpty(extension)) {
      extension = "tmp";
    }

    // For example, "jpg" gives temp_<current millis>.jpg, and an empty extension becomes
    // temp_<millis>.tmp.
    String filename = String.format("temp_%s.%s", System.currentTimeMillis(), extension);

    File dir;
    dir = getTmpDir();

    File tempFile = new File(dir, filename);
    if (!tempFile.exists()) {
      return tempFile;
    } else {
      // A taken name retries by recursion, which relies on the clock moving to a new millisecond.
      return createTempFile(extension);
    }
  }

  public final synchronized File createDeletableTempFile(String extension) {
    if (TextUtils.isEmpty(extension)) {
      extension = "tmp";
    }

    File dir = getTmpDir();
    // The same naming scheme, but under tmp/deletable, which gets a .nomedia marker when first
    // created.
    dir = new File(dir, "deletable");
    if (!dir.exists()) {
      dir.mkdirs();
      ensureNoMedia(dir);
    }

    String filename = String.format("temp_%s.%s", System.currentTimeMillis(), extension);

    File tempFile = new File(dir, filename);
    if (!tempFile.exists()) {
      return tempFile;
    } else {
      return createDeletableTempFile(extension);
    }
  }

  public static File getTmpDir() {
    // Built on getExternalAppDir whatever the storage state, and created on demand.
    File dir = new File(getExternalAppDir(), "tmp");
    if (!dir.exists()) {
      dir.mkdirs();
      ensureNoMedia(dir);
    }
    return dir;
  }

  /**
   * An empty .nomedia file makes media scanners skip the folder. A folder that doesn't exist is
   * left alone, and any error creating the file is ignored.
   */
  private static void ensureNoMedia(File cacheDir) {
    if (cacheDir.exists()) {
      File nomediaFile = new File(cacheDir, ".nomedia");
      if (!nomediaFile.exists()) {
        try {
          nomediaFile.createNewFile();
        } catch (Throwable e) {
        }
      }
    }
  }

  public static File getExternalAppDir() {
    File externalDir = new File(
        String.format("%s/Android/data/%s", Environment.getExternalStorageDirectory(), BaseApplication.getInstance().getPackageName()));
    if (!externalDir.exists()) {
      externalDir.mkdirs();
    }
    return externalDir;
  }

  public static boolean isExternalStorageMounted() {
    // "mounted" is the value of Environment.MEDIA_MOUNTED.
    return "mounted".equals(Environment.getExternalStorageState());
  }

  public static String getAppPackageName() {
    return BaseApplication.getInstance().getPackageName();
  }

  public static File createChatImageTempFile() {
    File cacheDir = BaseApplication.getInstance().getCacheDir();
    File chatLogSendingImageDir = new File(cacheDir, "chat_log_sending_images");
    if (!chatLogSendingImageDir.exists()) {
      chatLogSendingImageDir.mkdirs();
    }
    // Uses the internal cache dir and a random UUID, so no existence check is made before
    // returning.
    String fileName = String.format("temp_%s", UUID.randomUUID().toString());
    return new File(chatLogSendingImageDir, fileName);
  }

  public final void terminateApp() {
    final Context context = BaseApplication.getInstance();
    // The exiting flag makes repeat calls do nothing until the delayed runnable has run.
    if (!exiting) {
      exiting = true;

      Activity currentActivity = ActivityStatusManager.getInstance().getCurrentActivity();
      if (currentActivity != null) {
        try {
          currentActivity.finish();
        } catch (Exception ignored) {
        }
      }

      // Sent before the delayed shutdown, so local listeners get 500 ms to react.
      LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ApplicationHelper.NOTIFICATION_APPLICATION_WILL_BE_TERMINATED"));
      BaseApplication.getInstance().mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

          int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
          if (sdkVersion < 8) {
            am.restartPackage(context.getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());
          } else {
            am.restartPackage(context.getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());

            // keeps restarting the package once this process has gone to the background
            new Thread() {
              @Override
              public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                String packageName = context.getApplicationInfo().processName;

                // Polls up to 20 times, 500 ms apart (about 10 s). Importance at or above
                // IMPORTANCE_BACKGROUND means the process has been pushed to the background, and
                // only then is the package restarted again.
                final int LOOP_LIMIT = 20;

                for (int i = 0; i < LOOP_LIMIT; i++) {
                  for (RunningAppProcessInfo appInfo : am.getRunningAppProcesses()) {
                    if (appInfo.processName.equals(packageName)) {
                      if (appInfo.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        am.restartPackage(context.getPackageName());
                      } else {
                        Thread.yield();
                      }
                      break;
                    }
                  }
                  SystemClock.sleep(500);
                }
              }
            }.start();
          }
          // Reset on the main thread once the shutdown steps have been issued.
          exiting = false;
        }

      }, 500);
    }
  }

  private boolean exiting = false;

}
