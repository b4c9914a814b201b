/*
 * Mirrors a SharedPreferences file in memory and writes changes back after a short delay. Each
 * subclass is a per-class singleton built by reflection in getInstance. The constructor loads
 * every stored entry into the cache; getters read only the cache, and setters update the cache and
 * editor together and then schedule a commit. Writes made within 500 ms of each other are merged
 * into one commit, and commitNow forces an immediate write.
 */
package com.kakao.group.io.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.group.application.BaseApplication;
import com.kakao.group.build.AppConfig;
import com.kakao.group.util.ParamMap;
import com.kakao.group.util.log.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BasePreference {
  /**
   * Holds every entry loaded at construction plus every later set; the typed getters convert what
   * getStringOrDefault returns.
   */
  public ParamMap<String, Object> cache;
  private Context context;
  private SharedPreferences preferences;
  /**
   * A single editor is reused for the object's lifetime, so edits accumulate until the next
   * commit.
   */
  private SharedPreferences.Editor editor;

  private Timer timer;
  private TimerTask pendingCommitTask;

  private String preferenceName;
  /**
   * Registry of singletons keyed by subclass; it is also the lock for getInstance and
   * clearInstances.
   */
  private static final HashMap<Class<?>, BasePreference> INSTANCES = new HashMap<>();

  public static <T extends BasePreference> T getInstance(final Class<T> cls) {
    synchronized (INSTANCES) {
      BasePreference result = INSTANCES.get(cls);
      if (result == null) {
        try {
          // Subclass constructors are private, so setAccessible is required; each subclass must
          // have a no-argument constructor.
          Constructor<T> constructor = cls.getDeclaredConstructor();
          constructor.setAccessible(true);
          result = constructor.newInstance();
          INSTANCES.put(cls, result);
        } catch (Exception e) {
          Logger.error(e);
        }
      }
      // noinspection unchecked
      return (T) result;
    }
  }

  /**
   * After this, getInstance builds fresh objects that reload their files, while objects already
   * handed out keep their own caches.
   */
  public static void clearInstances() {
    synchronized (INSTANCES) {
      INSTANCES.clear();
    }
  }

  @SuppressLint("CommitPrefEdits")
  public BasePreference(String fileName) {
    preferenceName = fileName;

    cache = new ParamMap<>();

    context = BaseApplication.getInstance();
    preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    editor = preferences.edit();

    // noinspection unchecked,RedundantCast
    final Map<String, String> map = (Map<String, String>) preferences.getAll();
    // Loads all stored entries so that later reads never go back to SharedPreferences.
    cache.putAll(map);

    // Each object owns its own Timer thread for delayed commits.
    timer = new Timer();

    // Debuggable builds log every cached entry through toString when the object is built.
    if (AppConfig.debuggable) {
      Logger.debug(toString());
    }
  }

  public final String getString(String key, String defValue) {
    return cache.getStringOrDefault(key, defValue);
  }

  public final void setString(String key, String value) {
    cache.put(key, value);
    editor.putString(key, value);
    scheduleCommit();
  }

  public final int getInt(String key, int defValue) {
    return Integer.valueOf(cache.getStringOrDefault(key, defValue));
  }

  public final void setInt(String key, int value) {
    cache.put(key, value);
    editor.putInt(key, value);
    scheduleCommit();
  }

  public final long getLong(String key) {
    return Long.valueOf(cache.getStringOrDefault(key, 0L));
  }

  public final void setLong(String key, long value) {
    cache.put(key, value);
    editor.putLong(key, value);
    scheduleCommit();
  }

  public final boolean getBoolean(String key, boolean defValue) {
    return Boolean.valueOf(cache.getStringOrDefault(key, defValue));
  }

  public final void setBoolean(String key, boolean value) {
    cache.put(key, value);
    editor.putBoolean(key, value);
    scheduleCommit();
  }

  /**
   * The cleared state reaches disk only when the scheduled commit runs or commitNow is called.
   */
  public void clear() {
    cache.clear();
    editor.clear();
    scheduleCommit();
  }

  /**
   * Cancels the pending task first; Editor.commit then writes synchronously on the calling thread.
   */
  public final void commitNow() {
    if (pendingCommitTask != null) {
      boolean canceled = pendingCommitTask.cancel();
      Logger.debug(pendingCommitTask + " >> cancel? " + canceled);
    }
    editor.commit();
  }

  /**
   * Debounce: each call cancels the previous task and schedules a new one 500 ms out, so three
   * sets within 100 ms produce one commit about 500 ms after the last set.
   */
  private synchronized void scheduleCommit() {
    if (pendingCommitTask != null) {
      boolean canceled = pendingCommitTask.cancel();
      Logger.debug(pendingCommitTask + " >> cancel? " + canceled);
    }

    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        editor.commit();
        Logger.debug(this + " >> commit");
      }
    };
    timer.schedule(task, 500);

    pendingCommitTask = task;
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder(preferenceName).append('/');
    // noinspection unchecked
    HashMap<String, Object> clone = (HashMap<String, Object>) cache.clone();
    for (String key : clone.keySet()) {
      buffer.append(key).append(":").append(clone.get(key)).append(", ");
    }
    return buffer.toString();
  }
}
