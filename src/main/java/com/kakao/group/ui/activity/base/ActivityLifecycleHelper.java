/*
 * Carries the lifecycle work shared by every BaseActivity: the activity forwards each callback to
 * the matching handle method, which records lifecycleState (ActivityEvent values) and focusState
 * (FocusState values) and logs the event. Between handleCreate and handleDestroy two local
 * broadcast receivers are registered. One finishes the activity when termination is announced, and
 * the other marks a paused activity as background when the screen turns off. Resume and activity
 * results make the activity current in ActivityStatusManager, and stop and destroy clear it.
 * handleCreate must run first because it sets apiCompat, which the key and back handlers
 * dereference; it also follows redirect intents carried in launch intents.
 */
package com.kakao.group.ui.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.kakao.group.application.AppDataCleaner;
import com.kakao.group.application.BaseApplication;
import com.kakao.group.io.event.TaskCommonFailEvent;
import com.kakao.group.ui.activity.LoginSelectorActivity;
import com.kakao.group.ui.activity.PassLockActivity;
import com.kakao.group.ui.activity.PolicyGuideActivity;
import com.kakao.group.util.compatibility.APICompatibility;
import com.kakao.group.util.log.Logger;
import com.kakao.group.util.log.Logger.LogCategory;

import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityLifecycleHelper {
    /**
     * Shared by every helper in the process, and the shown code only ever sets it to true. Once it
     * is true, error code -4032 no longer opens the guide and Integer.MAX_VALUE no longer clears
     * app data.
     */
    public static AtomicBoolean policyGuideShown = new AtomicBoolean(false);
    /**
     * Holds the ActivityEvent constant of the last handled callback; it stays 0 until handleCreate
     * runs.
     */
    protected int lifecycleState;
    /**
     * FOREGROUND from resume through pause. BACKGROUND after stop, finish, save-state, or a
     * screen-off while paused. Back presses are dropped while it is BACKGROUND.
     */
    protected int focusState = FocusState.BACKGROUND;

    protected APICompatibility apiCompat;
    protected Activity activity;
    protected LocalBroadcastManager broadcastManager;

    /**
     * Set by lockApp and consumed once by the next checkPassLock call.
     */
    protected boolean passLockPending = false;

    /**
     * The listener must be an Activity because it is cast at once, and the local broadcast manager
     * is taken from it.
     */
    public ActivityLifecycleHelper(KeyEventListener activity) {
        this.activity = (Activity) activity;
        this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);
    }

    public final void logConstruct() {
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "++ onConstructor %s %s", activity.getClass().getSimpleName(),
                    activity.hashCode());
        }
    }

    /**
     * A redirect is followed only when savedInstanceState is null, so recreating a saved activity
     * does not launch the redirect again. Receivers registered here are unregistered only in
     * handleDestroy.
     */
    public final void handleCreate(Bundle savedInstanceState) {
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "++ onCreate(%s) %s %s", activity.getTaskId(), activity.getClass().getSimpleName(), activity.hashCode());
        }

        // initialize api compatibility
        apiCompat = APICompatibility.getInstance();

        // register broadcast receivers
        broadcastManager.registerReceiver(screenOffReceiver,
                new IntentFilter("ScreenReceiver.NOTIFICATION_SCREEN_OFF"));
        broadcastManager.registerReceiver(terminateReceiver,
                new IntentFilter("ApplicationHelper.NOTIFICATION_APPLICATION_WILL_BE_TERMINATED"));

        lifecycleState = ActivityEvent.CREATE;


        if (savedInstanceState == null) {
            handleRedirect(activity.getIntent());
        }
    }

    /**
     * Only marks the lock as pending; nothing changes until checkPassLock runs.
     */
    public final void lockApp() {
        Logger.log(LogCategory.ACTIVITY, "clear lock");
        passLockPending = true;
    }

    /**
     * Example: after lockApp, the first call sets the application unlocked and clears the flag,
     * and a second call skips that step. Either way the result is whatever
     * PassLockActivity.showPassLockIfNeeded returns for this activity.
     */
    public final boolean checkPassLock() {
        if (passLockPending) {
            passLockPending = false;
            BaseApplication.getInstance().setLocked(false);
        }
        return PassLockActivity.showPassLockIfNeeded(activity);
    }


    public final int getFocusState() {
        return focusState;
    }

    // BroadcastReceiver
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a paused activity is demoted. handlePause leaves focusState at FOREGROUND, so a
            // screen-off notice is what moves a paused activity to BACKGROUND.
            if (lifecycleState == ActivityEvent.PAUSE) {
                focusState = FocusState.BACKGROUND;
            }
        }
    };

    /**
     * Finishes the activity when the termination notice registered in handleCreate arrives; any
     * exception from finish is logged rather than escaping the receiver.
     */
    private BroadcastReceiver terminateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                activity.finish();
            } catch (Exception e) {
                Logger.log(LogCategory.ACTIVITY, e);
            }
        }
    };

    /**
     * Receivers are unregistered and the activity cleared from ActivityStatusManager before the
     * view tree is stripped. A failure in recycleViews is caught and logged, so it cannot stop
     * those steps.
     */
    public final void handleDestroy() {
        lifecycleState = ActivityEvent.DESTROY;
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "-- onDestroy %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        }

        // unregister receivers
        broadcastManager.unregisterReceiver(screenOffReceiver);
        broadcastManager.unregisterReceiver(terminateReceiver);

        // clear current activity
        ActivityStatusManager.getInstance().clearActivity(activity);

        try {
            recycleViews(activity.getWindow().getDecorView());
        } catch (Exception e) {
            Logger.log(LogCategory.ACTIVITY, e);
        }
    }

    /**
     * Walks the view tree depth first, detaching drawable callbacks and dropping background and
     * image drawables so they no longer reference the views.
     */
    private void recycleViews(View v) {
        if (v == null) {
            return;
        }

        Drawable backgroundDrawable = v.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(null);
        }

        v.setBackgroundDrawable(null);

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;

            int childCount = vg.getChildCount();
            // Children are visited before removeAllViews below, since getChildAt could no longer
            // reach them after removal.
            for (int i = 0; i < childCount; ++i) {
                recycleViews(vg.getChildAt(i));
            }

            // AdapterView does not support removeAllViews (it throws
            // UnsupportedOperationException), so its children are cleaned but left attached.
            if (v instanceof AdapterView) {
                // don't release children
            } else {
                vg.removeAllViews();
            }
        } else if (v instanceof ImageView) {

            ImageView iv = (ImageView) v;
            Drawable drawable = iv.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }

            iv.setImageDrawable(null);
        }
    }

    public final void handleFinish() {
        Logger.log(LogCategory.ACTIVITY, "-- onFinish %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        focusState = FocusState.BACKGROUND;
    }

    /**
     * Requests a fresh layout of the content view; the null check covers an activity with no
     * content set.
     */
    public final void handleRestart() {
        ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);
        if (view != null) {
            view.requestLayout();
        }
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "-- onRestart %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        }
    }

    public final void handleStart() {
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "-- onStart %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        }
        lifecycleState = ActivityEvent.START;
    }

    /**
     * Unlike handleResumeNoCheck, this makes the activity current in ActivityStatusManager, which
     * may broadcast the foreground notice and set the app lock.
     */
    public final void handleResume() {
        focusState = FocusState.FOREGROUND;
        lifecycleState = ActivityEvent.RESUME;
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "-- onResume %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        }
        ActivityStatusManager.getInstance().setCurrentActivity(activity);
    }

    /**
     * Makes the same state changes as handleResume but does not make the activity current, so no
     * foreground notice or app lock follows.
     */
    public final void handleResumeNoCheck() {
        focusState = FocusState.FOREGROUND;
        lifecycleState = ActivityEvent.RESUME;
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "-- onResume %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        }
    }

    /**
     * A paused activity still counts as FOREGROUND, so back presses are still passed on.
     */
    public final void handlePause() {
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "-- onPause %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        }
        focusState = FocusState.FOREGROUND;
        lifecycleState = ActivityEvent.PAUSE;
    }

    /**
     * Clearing the activity here starts ActivityStatusManager's background check, unless another
     * activity has already become current.
     */
    public final void handleStop() {
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "-- onStop %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        }
        focusState = FocusState.BACKGROUND;
        lifecycleState = ActivityEvent.STOP;
        ActivityStatusManager.getInstance().clearActivity(activity);
    }

    /**
     * After the state is saved, the activity is treated as background, so handleBackPressed
     * ignores back presses until the next resume.
     */
    public final void handleSaveState() {
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "-- onSaveInstanceState %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        }
        focusState = FocusState.BACKGROUND;
    }

    public final void handleNewIntent(Intent intent) {
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "++ onNewIntent %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        }
        handleRedirect(intent);
    }

    /**
     * Makes this activity current again when a result arrives.
     */
    public final void handleActivityResult() {
        ActivityStatusManager.getInstance().setCurrentActivity(activity);
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "onActivityResult %s %s", activity.getClass().getSimpleName(), activity.hashCode());
        }
    }

    /**
     * Shows the keyboard at once for the view and returns whether the input method accepted the
     * request.
     */
    public final boolean requestSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, null);
    }

    public final void dismissSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void handleConfigChange(Configuration newConfig) {
        if (Logger.isEnabled()) {
            Logger.log(LogCategory.ACTIVITY, "onConfigurationChanged %s %s %s", activity.getClass().getSimpleName(),
                    activity.hashCode(), newConfig);
        }
    }

    /**
     * Both key handlers need the apiCompat set by handleCreate and require the activity to
     * implement KeyEventListener.
     */
    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        return apiCompat.onKeyDown((KeyEventListener) activity, keyCode, event);
    }

    public final boolean handleKeyUp(int keyCode, KeyEvent event) {
        return apiCompat.onKeyUp((KeyEventListener) activity, keyCode, event);
    }

    // Passes the back key to the compatibility layer unless the activity is in the background.
    public final void handleBackPressed(KeyEvent event) {
        if (focusState != FocusState.BACKGROUND) {
            try {
                // An IllegalStateException from the compatibility layer is logged rather than
                // rethrown.
                apiCompat.onBackPressed(activity, event);
            } catch (IllegalStateException ise) {
                Logger.log(LogCategory.ACTIVITY, ise);
            }
        }
    }

    /**
     * getCurrentState returns the same field.
     */
    public final int getLifecycleState() {
        return lifecycleState;
    }

    /**
     * Starts the intent stored in the redirect_intent extra unless the launch came from
     * recent-apps history (FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY), which would replay it. The nested
     * intent gets no animation and this class's class loader for its extras. With a
     * redirect_request_code extra it is started for result with that code, and otherwise with
     * plain startActivity.
     */
    private void handleRedirect(Intent intent) {

        if (intent != null && intent.hasExtra("redirect_intent")
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            Intent redirectIntent = intent.getParcelableExtra("redirect_intent");
            Logger.log(LogCategory.ACTIVITY, activity + "> redirectIntent => " + redirectIntent);
            if (redirectIntent != null) {
                redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                redirectIntent.setExtrasClassLoader(getClass().getClassLoader());
                if (redirectIntent.hasExtra("redirect_request_code")) {
                    int requestCode = redirectIntent.getIntExtra("redirect_request_code", -1);
                    activity.startActivityForResult(redirectIntent, requestCode);
                } else {
                    activity.startActivity(redirectIntent);
                }
            }
        }
    }

    public final APICompatibility getApiCompat() {
        return apiCompat;
    }

    // getter
    public final int getCurrentState() {
        return lifecycleState;
    }

    /**
     * Example: for error code -4032, the current activity is finished and the policy guide
     * started, unless there is no current activity, the guide itself is current, or the guide was
     * already shown. For -4031, app data is cleared unless there is no current activity or the
     * login selector is current.
     */
    public void onEventMainThread(TaskCommonFailEvent event) {
        // 강제로 이용약관동의 유도
        if (event.errorCode == -4032) {
            // Classes are compared by their full names, so a subclass of the guide activity does
            // not count as the guide.
            Activity curActivity = ActivityStatusManager.getInstance().getCurrentActivity();

            boolean dontShowGuide = curActivity == null ||
                    curActivity.getClass().getName().equals(PolicyGuideActivity.class.getName()) ||
                    policyGuideShown.get();

            if (!dontShowGuide) {
                // The flag is set before leaving, so a repeated -4032 failure arriving later does
                // not open a second guide.
                policyGuideShown.set(true);

                curActivity.finish();
                curActivity.startActivity(PolicyGuideActivity.getPolicyIntent());
            }
        } else if (event.errorCode == -4031 ||
                event.errorCode == Integer.MAX_VALUE && !policyGuideShown.get()) {
            // Because && binds tighter than ||, -4031 always enters this branch, while
            // Integer.MAX_VALUE enters only while policyGuideShown is false.
            Activity curActivity = ActivityStatusManager.getInstance().getCurrentActivity();

            boolean dontShowGuide = curActivity == null ||
                    curActivity.getClass().getName().equals(LoginSelectorActivity.class.getName());

            if (!dontShowGuide) {
                // Setting the shared flag here also stops later Integer.MAX_VALUE failures from
                // clearing data again and blocks the -4032 guide.
                policyGuideShown.set(true);

                AppDataCleaner.getInstance().clearAppData();
            }
        }
    }
}
