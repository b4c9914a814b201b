/*
 * Abstract activity that, unless launched with the deprecated_version extra, listens for three
 * local broadcasts and runs the app's version upgrade when it starts. onCreate first deals with
 * pending crash reports and then calls upgradeIfNeeded. That method either schedules reload() or
 * runs the migration steps on TaskExecutor, which broadcast firstKey when migration begins,
 * secondKey when it is done and thirdKey on failure. The receivers turn these broadcasts into a
 * progress dialog, a delayed reload() and an upgrade error alert. Subclasses implement reload() to
 * load their data.
 */
package com.kakao.group.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.group.R;
import com.kakao.group.application.AppEventDispatcher;
import com.kakao.group.application.CacheManager;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.DatabaseHelper;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.CrashReporter;
import com.kakao.group.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ReceiverActivity extends BaseActivity2 {
    /**
     * Cleared by disableProgressBar. When false, upgradeIfNeeded starts the upgrade without
     * calling showProgress.
     */
    protected boolean progressEnabled = true;
    /**
     * Handles secondKey, sent when the upgrade is finished or was already done, by reloading after
     * 500 ms.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleReload();
        }
    };
    /**
     * Handles firstKey, sent when migration begins. refreshScreen first dismisses the current
     * progress, then a new progress dialog is shown through DialogHelper without being stored.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshScreen();
            DialogHelper.showProgressDialog(getSupportFragmentManager());
        }
    };
    /**
     * Handles thirdKey, sent when the upgrade failed. It shows an UPGRADE_ERROR alert with the
     * message id from the intent extra, or the generic unknown-error string when the extra is
     * absent.
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int errorMessageId = R.string.toast_for_unknown_error;
            if (intent != null && intent.hasExtra(EncodedConstants.ERROR_MESSAGE_ID_EXTRA)) {
                try {
                    errorMessageId = intent.getIntExtra(EncodedConstants.ERROR_MESSAGE_ID_EXTRA, R.string.toast_for_unknown_error);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            refreshScreen();
            DialogHelper.showAlert(ReceiverActivity.this, DialogHelper.DialogType.UPGRADE_ERROR, errorMessageId);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate because Android rejects window feature requests once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Activities launched with deprecated_version skip the receivers, crash reporting and the
        // upgrade check entirely.
        if (!intent.getBooleanExtra("deprecated_version", false)) {
            broadcastManager.registerReceiver(reloadReceiver, new IntentFilter(AppEventDispatcher.secondKey));
            broadcastManager.registerReceiver(logoutReceiver, new IntentFilter(AppEventDispatcher.firstKey));
            broadcastManager.registerReceiver(errorReceiver, new IntentFilter(AppEventDispatcher.thirdKey));
            final Runnable onCrashReported = new Runnable() {
                @Override
                public void run() {
                    upgradeIfNeeded();
                }
            };
            // Offline, crash reporting is skipped. After a version change, old reports are
            // deleted. Otherwise pending reports are sent, with the upgrade check passed as the
            // callback.
            if (!CacheManager.getInstance().isNetworkAvailable()) {
                onCrashReported.run();
            } else if (AccountManager.getInstance().getUpgradedVersion() != GlobalApplication.getInstance().getVersionCode()) {
                CrashReporter.deleteReports(this);
                onCrashReported.run();
            } else {
                CrashReporter.reportPendingCrashes(this, onCrashReported);
            }
        }
    }

    @Override
    public void onDestroy() {
        broadcastManager.unregisterReceiver(reloadReceiver);
        broadcastManager.unregisterReceiver(logoutReceiver);
        broadcastManager.unregisterReceiver(errorReceiver);
        super.onDestroy();
    }

    public final void disableProgressBar() {
        progressEnabled = false;
    }

    /**
     * If the stored upgraded version equals the current version code, only a reload is queued. If
     * they differ and no update is required, this is a downgrade: an uncancelable alert is shown,
     * and onDialogResult ends the app when it closes. Otherwise the upgrade runs on the task
     * executor.
     */
    public final void upgradeIfNeeded() {
        GlobalApplication globalApplication = GlobalApplication.getInstance();
        boolean isUpgraded = AccountManager.getInstance().getUpgradedVersion() == globalApplication.getVersionCode();
        if (isUpgraded) {
            scheduleReload();
        } else {
            boolean continueToUpgrade = true;
            boolean updateRequired = GlobalApplication.getInstance().isUpdateRequired();
            if (!updateRequired) {
                DialogHelper.showUncancelableAlert(this, DialogHelper.DialogType.DOWNGRADE_ERROR, R.string.msg_error_for_downgrade);
                continueToUpgrade = false;
            }
            if (continueToUpgrade) {
                if (progressEnabled) {
                    showProgress();
                }
                // Several activities may reach this at once. The counter's compareAndSet lets only
                // the first caller run the migration.
                TaskExecutor.getInstance().postForResult(new Runnable() {
                    @Override
                    public void run() {
                        AppEventDispatcher dispatcher = GlobalApplication.getInstance().dispatcher;
                        // Upgrade state: 1 = not started, 2 = running, 3 = finished
                        if (dispatcher.counter.compareAndSet(1, 2)) {
                            GlobalApplication application = GlobalApplication.getInstance();

                            int upgradedVersion = AccountManager.getInstance().getUpgradedVersion();
                            int currentVersion = application.getVersionCode();
                            // Versions are re-read on the worker. If they already match, the state
                            // is marked finished and only the done broadcast is sent.
                            if (upgradedVersion == currentVersion) {
                                dispatcher.counter.set(3);
                                dispatcher.broadcastManager.sendBroadcast(new Intent(AppEventDispatcher.secondKey));
                                return;
                            }

                            try {
                                // A downgrade is turned into an exception, so the catch sends the
                                // failure broadcast.
                                if (!application.isUpdateRequired()) {
                                    throw new IOException(String.format("Can't install version from %s, to %s", upgradedVersion, currentVersion));
                                }

                                // Sent before any migration step, so open ReceiverActivities show
                                // progress while the steps run.
                                dispatcher.broadcastManager.sendBroadcast(new Intent(AppEventDispatcher.firstKey));

                                // Steps are cumulative by stored version. For example, stored 25
                                // runs the <26 and <29 steps, while stored 28 runs only the <29
                                // step.
                                if (upgradedVersion < 24) {
                                    File nonEraseCacheFile = AppEventDispatcher.getCacheFile("volley_non_erase");
                                    final List<String> dirs = new ArrayList<String>();

                                    dirs.add("volley");
                                    // If volley_non_erase can be renamed to volley2 in the same
                                    // parent, it is kept. Otherwise it is passed to
                                    // VolleyCleanupThread along with volley.
                                    if (nonEraseCacheFile.exists()) {
                                        String parent = nonEraseCacheFile.getParent();
                                        File volley2 = new File(parent + "/volley2");
                                        if (!nonEraseCacheFile.renameTo(volley2)) {
                                            dirs.add("volley_non_erase");
                                        }
                                    }

                                    (dispatcher).new VolleyCleanupThread(dirs).start();
                                }

                                if (upgradedVersion < 26) {
                                    DigitalItemManager itemManager = DigitalItemManager.getInstance();
                                    itemManager.requestItemTitles(application);
                                }

                                if (upgradedVersion < 29) {
                                    ChatRoomDao.resetTokens();
                                }

                                DatabaseHelper.getInstance();
                            } catch (Exception e) {
                                // Any failure in the steps marks the state finished and sends
                                // thirdKey, so the error alert shows and the listener is not
                                // notified.
                                dispatcher.counter.set(3);
                                dispatcher.broadcastManager.sendBroadcast(new Intent(AppEventDispatcher.thirdKey));
                                return;
                            }

                            // The listener is notified only after every step succeeds, and before
                            // the finished broadcast.
                            if (dispatcher.listener != null) {
                                dispatcher.listener.onEvent();
                            }

                            dispatcher.counter.set(3);
                            dispatcher.broadcastManager.sendBroadcast(new Intent(AppEventDispatcher.secondKey));
                        } else if (dispatcher.counter.get() == 3) {
                            // A caller arriving after completion just gets the done broadcast.
                            // While the state is 2, nothing is sent here, because the running
                            // upgrade broadcasts when it ends.
                            dispatcher.broadcastManager.sendBroadcast(new Intent(AppEventDispatcher.secondKey));
                        }
                    }
                }, null);
            }
        }
    }

    /**
     * Posts reload() 500 ms later on the inherited handler. Each call posts another Runnable, so
     * repeated broadcasts can trigger several reloads.
     */
    public final void scheduleReload() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        }, 500);
    }

    public abstract void reload();

    /**
     * Only DOWNGRADE_ERROR is acted on, by finishing and terminating the app. The method is final,
     * so subclasses get no other dialog results through this hook.
     */
    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        if (dialogResult.code == DialogHelper.DialogType.DOWNGRADE_ERROR) {
            finish();
            CacheManager.getInstance().terminateApp();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        AccountManager.getInstance().getAccountType();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // Uses resumeActivity(true) instead of super.onResume(), so the LocoAgent wake-up and
        // the pass-lock check (lifecycleHelper.checkPassLock()) in BaseActivity2.onResume are skipped. A pending refresh is
        // still replayed.
        super.resumeActivity(true);
    }
}
