/*
 * Wipes the signed-in user's local state and sends the user back to the launcher screen.
 * clearAppData works through push registration, notifications, preferences, the member cache,
 * network and agent state, cache directories, the database and the item store. Most steps sit in
 * their own try/catch, so a failure is logged and the later steps still run. The class is a lazily
 * created singleton registered as a disposable; reset() drops it so the next getInstance() builds
 * a new one.
 */
package com.kakao.group.application;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.group.io.cache.DatabaseHelper;
import com.kakao.group.io.cache.GroupExtraRepository;
import com.kakao.group.io.cache.GroupMemberCache;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.FileIoStore;
import com.kakao.group.io.preference.LocalPrefs;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.io.preference.RequestParamPreference;
import com.kakao.group.push.gcm.GcmHelper;
import com.kakao.group.push.gcm.PushManager;
import com.kakao.group.ui.activity.GatewayActivity;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.log.Logger;
import com.kakao.loco.prefs.LocoPreferences;

import java.io.File;

public class AppDataCleaner implements Resettable {

    /**
     * The field is volatile so the unsynchronized first check in getInstance sees a fully
     * constructed object published by another thread.
     */
    private static volatile AppDataCleaner instance;
    private boolean initialized = false;

    public static AppDataCleaner getInstance() {
        if (AppDataCleaner.instance != null) {
            return AppDataCleaner.instance;
        }
        synchronized (AppDataCleaner.class) {
            // This second check under the lock means that when two threads both saw null, only the
            // first creates and registers an instance.
            if (instance != null) {
                return instance;
            }
            instance = new AppDataCleaner();
            GlobalApplication.getInstance().addDisposable(instance);
            return instance;
        }
    }

    @Override
    public final void reset() {
        // Clears the singleton, so the next getInstance() creates a new one and registers it
        // again.
        AppDataCleaner.instance = null;
    }

    public static boolean isReady() {
        CacheManager.getInstance();
        // Returns true only when CacheManager reports external storage as mounted.
        return CacheManager.isExternalStorageMounted();
    }

    public static void clearAppData() {
        final Context context = GlobalApplication.getInstance();
        if (GcmHelper.isRegistered(context)) {
            GcmHelper.unregister(context);
        }
        // The registered flag is forced to false even when no unregister was needed.
        GcmHelper.setRegistered(context, false);
        ((NotificationManager) PushManager.getInstance().context.getSystemService("notification")).cancelAll();
        GroupExtraRepository.clearAll();


        try {
            // backup
            int chainRevision = RequestParamPreference.getInstance().getParamValue();

            AccountManager.getInstance().clear();
            FileIoStore.getInstance().clear();
            PreferenceManager.getInstance().clear();
            RequestParamPreference.getInstance().clear();
            LocoPreferences.getInstance().clear();

            LocalPrefs.getInstance().clear();

            // restore
            RequestParamPreference.getInstance().setParamValue(chainRevision);
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            GroupMemberCache.getInstance().entries.clear();
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            // These three calls share one try, so if resetConfig throws, the initialised flag is
            // not reset and the agent is not stopped.
            GlobalApplication.getInstance().appComponent.getNetConfigManager().resetConfig();
            GlobalApplication.getInstance().appComponent.initialisationManager().systemWideInitialised.set(false);
            GlobalApplication.getInstance().appComponent.getLocoAgent().stop();
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            // cleanDirectory empties the app cache directory but keeps it. In CacheManager's
            // directory, subdirectories are emptied but kept and files are deleted. listFiles
            // returns null when the path cannot be listed, hence the check.
            org.apache.commons.io.FileUtils.cleanDirectory(context.getCacheDir());
            CacheManager.getInstance();
            File[] files = CacheManager.cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        org.apache.commons.io.FileUtils.cleanDirectory(file);
                    } else {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        ImageLoader.clearMemory();

        try {
            DatabaseHelper.deleteDatabase(context);
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            DigitalItemManager digitalItemManager = DigitalItemManager.getInstance();
            DigitalItemManager.getItemRepository();
            digitalItemManager.store = null;
        } catch (Exception e) {
            Logger.logException(e);
        }

        // With no current activity, nothing is started and the user stays where they are.
        Activity currentActivity = ActivityStatusManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.startActivity(GatewayActivity.createIntent(currentActivity, true));
        }
    }

    /**
     * Starts the app again from its launcher screen, in a new task.
     */
    public static void restartApp() {
        Context context = GlobalApplication.getInstance();
        Intent intent = new Intent(context, GatewayActivity.class);
        // NEW_TASK is required because the start comes from the application context, not an
        // activity. CLEAR_TASK removes the activities already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
