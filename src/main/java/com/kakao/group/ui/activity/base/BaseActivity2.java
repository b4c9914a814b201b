/*
 * Routes EventBus events to the subclass and applies lifecycle behaviour shared by every screen.
 * Each instance registers itself and its lifecycleHelper on the default bus in onCreate and
 * unregisters both in onDestroy. Task and dialog events are handled only when their id or label
 * matches getTaskContainerId(); they then go to the overridable onTaskSuccess, onTaskFailed and
 * onDialogResult hooks, and onTaskFailed's return value decides whether the default error toasts
 * and redirects run. onStop arms a shared 60-second check that stops the LocoAgent when no
 * activity is current, and onResume wakes the agent again. showProgress and refreshScreen act only
 * in the RESUME state, and a refresh requested at any other time is replayed on the next resume.
 */
package com.kakao.group.ui.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.event.TaskCommonFailEvent;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.PendingUiEvent;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupUserIdModel;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.activity.GatewayActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.SplashActivity;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.fragment.dialog.TypedDialogFragment;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.log.Logger;
import com.kakao.loco.agent.LocoAgent;

import de.greenrobot.event.EventBus;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressLint("Registered")
public class BaseActivity2 extends BaseActivity implements TaskContainer, ScreenNamed {
    /**
     * Bound to the main looper and static, so every activity posts the idle check to one queue;
     * removeCallbacks in resetIdleTimer can therefore cancel a check that any instance posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Creation time in milliseconds. Together with the class name it forms both the screen name
     * and the task-container id, for example "FooActivity@12345".
     */
    private long createdAt = System.currentTimeMillis();
    /**
     * Set by showProgress. refreshScreen dismisses it and sets it back to null when it runs in
     * RESUME.
     */
    public TypedDialogFragment progressDialog;
    /**
     * Set when refreshScreen is called outside RESUME. onResume and resumeActivity check it and
     * call refreshScreen again, which clears it once the state is RESUME.
     */
    private boolean pendingRefresh = false;

    /**
     * Static, so it is one Runnable for all instances; it runs on mainHandler 60 s after the most
     * recent onStop.
     */
    private static final Runnable idleLogoutTask = new Runnable() {
        @Override
        public final void run() {
            // The check reads hasCurrentActivity when it fires, not when it was posted, so an
            // activity resumed during the wait keeps the agent running.
            final boolean isIdle = !ActivityStatusManager.getInstance().hasCurrentActivity();
            if (isIdle) {
                GlobalApplication.getInstance().appComponent.getLocoAgent().stop();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both this activity and lifecycleHelper receive bus events; each registration is undone
        // in onDestroy.
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(lifecycleHelper);
        // The home icon is hidden but the Up arrow is shown. Tapping it arrives in
        // onOptionsItemSelected as android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume wakes the agent, which undoes a stop made by the idle check.
        GlobalApplication.getInstance().appComponent.getLocoAgent().wakeUp(LocoAgent.WakeUpReason.ACTIVITY_RESUMED);
        // refreshScreen checks the RESUME state itself; if the state is not yet RESUME, it only
        // sets the flag again.
        if (pendingRefresh) {
            refreshScreen();
        }
        lifecycleHelper.checkPassLock();
    }

    /**
     * fetchDataWithoutLock picks super.resumeWithoutLock() over super.onResume(). Neither branch
     * wakes the LocoAgent or calls lifecycleHelper.checkPassLock().
     */
    public final void resumeActivity(boolean fetchDataWithoutLock) {
        if (fetchDataWithoutLock) {
            super.resumeWithoutLock();
        } else {
            super.onResume();
        }
        if (pendingRefresh) {
            refreshScreen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each stop restarts the countdown. The agent is therefore stopped only 60 s after the
        // latest stop, and only if no activity is current at that moment.
        IdleTimer.resetIdleTimer();
    }

    /** The idle check that stops the LocoAgent once no activity has been current for 60 s. */
    protected static final class IdleTimer {
        /** Starts the 60 s wait again, dropping a check already pending. */
        public static void resetIdleTimer() {
            mainHandler.removeCallbacks(idleLogoutTask);
            mainHandler.postDelayed(idleLogoutTask, 60 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity and lifecycleHelper stop receiving bus events only after super.onDestroy
        // has returned.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(lifecycleHelper);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the Up item is consumed. Returning false leaves every other item to overrides or to
        // the framework.
        final int itemId = item.getItemId();
        final boolean result;
        if (itemId == android.R.id.home) {
            goBack();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException thrown by the superclass's back handling is logged and
        // swallowed, so the press then has no effect instead of crashing.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            Logger.warn(e);
        }
    }

    /**
     * Hides the progress dialog on any common task failure, whichever container the task belonged
     * to; no id check is made.
     */
    public void onEventMainThread(final TaskCommonFailEvent event) {
        DialogHelper.hideProgressDialog(getSupportFragmentManager(), lifecycleHelper);
    }


    public final void onEventMainThread(final DialogResult typedDialog) {
        // Only dialogs labelled with this activity's id are handled. CANCEL_AND_FINISH finishes
        // with RESULT_CANCELED; any other code goes to onDialogResult.
        if (typedDialog.label.equals(getTaskContainerId())) {
            if (typedDialog.code == DialogHelper.DialogType.CANCEL_AND_FINISH) {
                activity.setResult(RESULT_CANCELED);
                activity.finish();
            } else {
                onDialogResult(typedDialog);
            }
        }
    }

    /**
     * Each case acts only while the lifecycle state is RESUME. Events that arrive in the
     * background are dropped, not queued.
     */
    public void onEventMainThread(final UIEvent event) {
        switch (event.uiEventName) {
            case MESSAGE_POPUP: {
                if (lifecycleHelper.getCurrentState() == ActivityEvent.RESUME) {
                    final String message = (String) event.result;
                    DialogHelper.showToast(message);
                }
                break;
            }
            case SHOW_SIMPLE_ALERT: {
                if (lifecycleHelper.getCurrentState() == ActivityEvent.RESUME) {
                    // A String result becomes a plain ALERT dialog; an empty or null string shows
                    // nothing.
                    if (event.result instanceof String) {
                        final String message = (String) event.result;
                        if (!TextUtils.isEmpty(message)) {
                            DialogHelper.showAlert(this, DialogHelper.DialogType.ALERT, message, null);
                        }
                    } else if (event.result instanceof PendingUiEvent) {
                        // A PendingUiEvent shows its key as the message. Its wrapped event is
                        // reposted both when OK is tapped and when the dialog is cancelled, so
                        // either way of closing the dialog continues the flow.
                        final PendingUiEvent pending = (PendingUiEvent) event.result;
                        if (!TextUtils.isEmpty(pending.key)) {
                            final AlertDialog.OnClickListener sendEvent = new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (pending.event != null) {
                                        EventBus.getDefault().post(pending.event);
                                    }
                                }
                            };
                            final DialogInterface.OnCancelListener eventCancel = new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (pending.event != null) {
                                        EventBus.getDefault().post(pending.event);
                                    }
                                }
                            };
                            new AlertDialog.Builder(BaseActivity2.this)
                                    .setMessage(pending.key)
                                    .setPositiveButton(android.R.string.ok, sendEvent)
                                    .setOnCancelListener(eventCancel)
                                    .show();
                        }
                    }
                }
                break;
            }
            case PROFILE_POPUP: {
                if (lifecycleHelper.getCurrentState() == ActivityEvent.RESUME) {
                    GroupMemberModel model = (GroupMemberModel) event.result;
                    GroupMemberProfileActivity.launch(this, model);
                }
                break;
            }
            case PROFILE_POPUP_WITH_ID: {
                if (lifecycleHelper.getCurrentState() == ActivityEvent.RESUME) {
                    GroupUserIdModel model = (GroupUserIdModel) event.result;
                    GroupMemberProfileActivity.launchById(this, model.groupId, model.userId);
                }
                break;
            }
        }
    }

    /**
     * Events tagged for another container are ignored. The hook's boolean result is not used here.
     */
    public final void onEventMainThread(TaskSuccessEvent event) {
        if (event.taskContainerId.equals(getTaskContainerId())) {
            onTaskSuccess(event);
        }
    }

    public final void onEventMainThread(TaskFailEvent event) {
        if (event.taskContainerId.equals(getTaskContainerId())) {
            if (event.throwable instanceof StatusError) {
                StatusError statusError = (StatusError) event.throwable;
                // Error extras -4033 and -4040 skip onTaskFailed entirely. The server message is
                // shown and the group list is started, but this activity is not finished.
                if (statusError.getIntExtra() == -4033 || statusError.getIntExtra() == -4040) {
                    showErrorMessage(statusError);
                    startActivity(GroupListActivity.createIntent(this));
                    return;
                }
            }

            // The default handling runs only when the subclass hook returns true.
            if (onTaskFailed(event)) {
                if (event.throwable instanceof ConnectTimeoutException) {
                    DialogHelper.showToast(R.string.toast_for_unknown_error);
                } else if (event.throwable instanceof StatusError) {
                    final StatusError throwable = (StatusError) event.throwable;
                    final int errorCode = throwable.getIntExtra();
                    // Status 403 with extra -40310 opens the splash screen, passing the
                    // SPLASH_EXTRA string taken from the error's extras.
                    if (throwable.statusCode == 403 && throwable.getIntExtra() == -40310) {
                        startActivity(SplashActivity.createIntent(this, (String) throwable.extras.get(EncodedConstants.SPLASH_EXTRA)));
                    } else if (throwable.statusCode == 999) {
                        // Status 999 shows the network-unavailable toast.
                        DialogHelper.showToast(R.string.msg_error_for_network_is_unavailable);
                    } else if (errorCode == -4139) {
                        // Extra -4139 opens GatewayActivity on the blocked_user URI with the
                        // server message as msg_err, then finishes this activity.
                        final Intent intent = GatewayActivity.createIntent(this, true);
                        intent.setData(Uri.parse("kakaogroup://blocked_user"));
                        intent.putExtra("msg_err", throwable.getStringExtra());
                        startActivity(intent);
                        finish();
                    } else {
                        showErrorMessage(throwable);
                    }
                } else {
                    // Any other throwable, including a null one, falls through every instanceof
                    // test to the generic unknown-error toast.
                    showToast(getString(R.string.toast_for_unknown_error));
                }
            }
        }
    }

    /**
     * Shows the error's string extra. An empty or null extra falls back to the generic toast
     * through showToast.
     */
    public static void showErrorMessage(final StatusError throwable) {
        throwable.getIntExtra();
        String message = throwable.getStringExtra();
        showToast(message);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing message still produces the
     * unknown-error toast.
     */
    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            DialogHelper.showToast(R.string.toast_for_unknown_error);
        } else {
            DialogHelper.showToast(text);
        }
    }


    /**
     * The default does nothing. Subclasses override it to consume results for their own container.
     */
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        return true;
    }

    /**
     * @return whether the default error handling should run
     */
    public boolean onTaskFailed(TaskFailEvent event) {
        return true;
    }

    /**
     * Receives every dialog result labelled with this container except CANCEL_AND_FINISH.
     */
    public void onDialogResult(DialogResult typedDialog) {
    }

    /**
     * Outside RESUME nothing is shown, and progressDialog keeps its previous value.
     */
    public final void showProgress() {
        if (lifecycleHelper.getCurrentState() == ActivityEvent.RESUME) {
            progressDialog = DialogHelper.showProgressDialog(getSupportFragmentManager());
        }
    }

    public final void refreshScreen() {
        // When called outside RESUME, only pendingRefresh is set. In RESUME, the flag is cleared
        // and progress is hidden. Any exception along the way is logged, not thrown.
        try {
            if (lifecycleHelper.getCurrentState() != ActivityEvent.RESUME) {
                pendingRefresh = true;
            } else {
                pendingRefresh = false;
                // Dismisses the dialog that showProgress stored.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The fragment-manager hide is also posted to the decor view, so it runs after
                // queued UI work. This covers progress dialogs that DialogHelper showed without
                // storing them in progressDialog, such as the one ReceiverActivity's logout
                // receiver opens.
                final View rootView = getWindow().getDecorView();
                if (rootView != null) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.hideProgressDialog(getSupportFragmentManager(), lifecycleHelper);
                        }
                    });
                } else {
                    DialogHelper.hideProgressDialog(getSupportFragmentManager(), lifecycleHelper);
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    @Override
    public final String getScreenName() {
        return getClass().getName() + "@" + createdAt;
    }

    /**
     * Built lazily. createdAt never changes, so the cached value always equals what getScreenName
     * returns.
     */
    private String cachedTag = null;
    @Override
    public final String getTaskContainerId() {
        if (cachedTag == null) {
            cachedTag = getClass().getName() + "@" + createdAt;
        }

        return cachedTag;
    }


    @Override
    public final Activity getHostActivity() {
        return this;
    }

    /**
     * Reads the posting service's static progress flag. While a post is running, it shows a toast
     * and returns true, so callers can use the result to refuse another post.
     */
    public final boolean isPostingBlocked() {
        final boolean isPostingRunning = GroupPostingService.progress.running;
        if (isPostingRunning) {
            DialogHelper.showToast(getString(R.string.msg_for_posting));
        }
        return isPostingRunning;
    }
}
