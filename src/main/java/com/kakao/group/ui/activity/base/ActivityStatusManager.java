/*
 * Keeps a process-wide record of which activity is current and turns gaps in it into foreground
 * and background notices. Helpers set the current activity on resume and clear it on stop or
 * destroy. Each clear starts a thread that waits 500 ms and broadcasts
 * NOTIFICATION_BACKGROUNDED_APPLICATION if no activity has become current meanwhile. After that
 * broadcast, the next activity set sends NOTIFICATION_FOREGROUNDED_APPLICATION. Both notices set
 * the application locked when CacheManager reports the user present.
 */
package com.kakao.group.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.kakao.group.application.BaseApplication;
import com.kakao.group.application.CacheManager;
import com.kakao.group.util.log.Logger;
import com.kakao.group.util.log.Logger.LogCategory;

/**
 * Tracks the current activity and broadcasts when the application moves to the foreground or background.
 */
public class ActivityStatusManager {
    private static ActivityStatusManager instance;

    /**
     * Returns the singleton instance.
     */
    public static ActivityStatusManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (ActivityStatusManager.class) {
                if (instance != null) {
                    return instance;
                }
                instance = new ActivityStatusManager();
            }
        }
        return instance;
    }

    protected Activity currentActivity;
    /**
     * True when the next activity to become current should announce a foreground. It is cleared on
     * every null set and restored by the background check.
     */
    boolean foregrounded = false;
    /**
     * Only the most recently started check thread may act; older ones return after waking.
     */
    private Thread backgroundCheckThread;

    protected ActivityStatusManager() {
        foregrounded = true;
    }

    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Example: activity A stops, setting null, and B resumes 200 ms later. foregrounded is false
     * at that point, so no foreground notice is sent; when the check wakes, it finds B current,
     * only logs, and restores foregrounded. If nothing resumes within 500 ms, the background
     * notice is sent instead, and the next resume sends the foreground notice.
     */
    public final synchronized void setCurrentActivity(Activity currentActivity) {
        if (currentActivity == null) {
            Logger.log(LogCategory.ACTIVITY, "-- current activity is empty,(%s)(%s)", this.currentActivity, foregrounded);
        } else {
            Logger.log(LogCategory.ACTIVITY, "++ current activity %s (%s)(%s)",
                    currentActivity.getClass().getSimpleName(), this.currentActivity, foregrounded);
        }

        if (this.currentActivity == null && currentActivity != null && foregrounded) {
            LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(
                    new Intent(NOTIFICATION_FOREGROUNDED_APPLICATION));
            Logger.log(LogCategory.ACTIVITY, "isUserPresent %s", CacheManager.getInstance().isUserPresent());
            if (CacheManager.getInstance().isUserPresent()) {
                BaseApplication.getInstance().setLocked(true);
            }
        }
        this.currentActivity = currentActivity;

        if (this.currentActivity == null) {
            foregrounded = false;
            backgroundCheckThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    checkBackgrounded();
                }
            });
            backgroundCheckThread.start();
        }
    }

    final void checkBackgrounded() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignore) {
        }
        synchronized (this) {
            if (Thread.currentThread() != backgroundCheckThread) {
                return;
            }
            foregrounded = true;
            if (currentActivity != null) {
                Logger.log(LogCategory.ACTIVITY, "currentActivity is not null");
            } else {
                LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(
                        new Intent(NOTIFICATION_BACKGROUNDED_APPLICATION));
                Logger.log(LogCategory.ACTIVITY, "isUserPresent in handler %s", CacheManager.getInstance().isUserPresent());
                if (CacheManager.getInstance().isUserPresent()) {
                    BaseApplication.getInstance().setLocked(true);
                }
            }
        }
    }

    /**
     * Clears only while the given activity is still current, so a late stop of the previous
     * activity leaves the newly resumed one in place.
     */
    public final void clearActivity(Activity activity) {
        if (currentActivity == activity) {
            setCurrentActivity(null);
        }
    }

    /**
     * Subclasses of activityClass also match.
     */
    public final boolean isActivityOfType(Class<?> activityClass) {
        return currentActivity != null && activityClass.isAssignableFrom(currentActivity.getClass());
    }

    public final boolean hasCurrentActivity() {
        return currentActivity != null;
    }

    // Broadcast Values
    public static final String NOTIFICATION_BACKGROUNDED_APPLICATION =
            "ActivityStatusManager.NOTIFICATION_BACKGROUNDED_APPLICATION";
    public static final String NOTIFICATION_FOREGROUNDED_APPLICATION =
            "ActivityStatusManager.NOTIFICATION_FOREGROUNDED_APPLICATION";
}
