/*
 * A base Application that keeps a static handle to the running instance and a queue of Resettable
 * objects that are torn down together. onCreate runs dispose first, to clear state left in
 * statics, and only then publishes the instance; onTerminate disposes and clears it. dispose shuts
 * the repository executor, clears preference instances, resets and removes each queued Resettable,
 * then disposes all singletons. Version name and code are read from the package manager on first
 * use and then cached.
 */
package com.kakao.group.application;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.kakao.group.io.cache.Repository;
import com.kakao.group.io.preference.BasePreference;
import com.kakao.group.manager.Singletons;
import com.kakao.group.util.log.Logger;

import java.util.LinkedList;

public abstract class BaseApplication extends Application {

  /**
   * Volatile, so threads calling getInstance see the instance written on the main thread in
   * onCreate.
   */
  static volatile BaseApplication instance = null;

  @Override
  public void onCreate() {
    super.onCreate();
    try {
      // Failures are only logged, so a broken leftover can't stop the app from starting.
      dispose();
    } catch (Exception e) {
      Logger.debug(e);
    }
    instance = this;
  }

  /**
   * Application의 특성상 onTerminate() 는 특수한 테스트를 해보지 않는 한 실제 디바이스에서 호출되는 경우는 없다.
   */
  @Override
  public void onTerminate() {
    Logger.info("-- onTerminate(%s)", getClass().getSimpleName());
    dispose();
    super.onTerminate();
    // Cleared last, so the dispose and super calls above can still reach the instance.
    instance = null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onLowMemory() {
    Logger.info("-- onLowMemory(%s)", getClass().getSimpleName());
    super.onLowMemory();
  }

  public boolean initialized;
  public long createdAt;
  public boolean locked = true;

  public final void setLocked(boolean locked) {
    Logger.debug("setLocked %s, caller %s", locked, Logger.tagOf(BaseApplication.class));
    this.locked = locked;
  }

  public final String getVersionName() {
    // On a failed lookup the empty string is cached, so the lookup is not repeated.
    if (versionName == null) {
      try {
        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
        versionName = info.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        Logger.debug(e);
        versionName = "";
      }
    }
    return versionName;
  }

  private String versionName;

  public static BaseApplication getInstance() {
    return BaseApplication.instance;
  }

  public final int getVersionCode() {
    // The boxed Integer uses null to mean "not read yet".
    if (versionCode == null) {
      try {
        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
        versionCode = info.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        Logger.info(e);
      }
    }
    return versionCode;
  }

  private Integer versionCode;

  private LinkedList<Resettable> disposables = new LinkedList<Resettable>();

  public final void addDisposable(Resettable resettable) {
    disposables.add(resettable);
  }

  public Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Synchronized, so two callers can't drain the queue at once. Each entry is removed by poll
   * before its reset runs, so each registration is reset at most once. An exception from one reset
   * is swallowed and the loop goes on to the next.
   */
  synchronized public void dispose() {
    Repository.shutdownExecutor();
    BasePreference.clearInstances();
    try {
      while (!disposables.isEmpty()) {
        Resettable resettable = disposables.poll();
        if (resettable != null) {
          try {
            Logger.debug("dispose %s", resettable);
            resettable.reset();
          } catch (Exception ignored) {
          }
        }
      }
      // Runs only after every queued Resettable has been handled.
      Singletons.disposeAll();
    } catch (Exception ignored) {
    }
  }

  private Boolean flag = null;
}
