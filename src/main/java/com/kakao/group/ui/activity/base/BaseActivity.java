/*
 * Base class for the app's activities: it forwards each lifecycle, key and configuration callback
 * to an ActivityLifecycleHelper after calling the framework method. It also tags analytics screens
 * through a shared KinsightSession. The session is opened in onCreate and onResume and closed in
 * onPause, unless isAnalyticsDisabled returns true. The screen name comes from a Tagged annotation
 * or the manifest label and is cached on first use. Small helpers cover the soft keyboard and the
 * top bar height.
 */
package com.kakao.group.ui.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.kakao.group.annotation.Tagged;
import com.kakao.group.application.BaseApplication;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.compatibility.APICompatibility;
import com.kakao.group.util.log.Logger;
import com.kakao.kinsight.sdk.android.KinsightSession;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base activity.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements KeyEventListener {

    public Activity activity = this;
    protected Handler handler;
    protected LocalBroadcastManager broadcastManager;
    protected APICompatibility apiCompatibility;

    /**
     * Built in a field initializer with this, so the helper exists before the constructor logs
     * through it.
     */
    public ActivityLifecycleHelper lifecycleHelper = new ActivityLifecycleHelper(this);

    /**
     * Caches the analytics screen name; as an instance field, it lasts only as long as this
     * activity instance.
     */
    private Map<Class<?>, String> classNameCache = new HashMap<Class<?>, String>();

    /**
     * Static and shared by all activities. It must be set through setKinsightSession before the
     * first activity is created, because it is used without a null check whenever analytics is
     * enabled.
     */
    protected static KinsightSession kinsightSession;

    public static void setKinsightSession(final KinsightSession ks) {
        kinsightSession = ks;
    }

    public BaseActivity() {
        super();
        lifecycleHelper.logConstruct();
    }

    /** Window set-up of a full-screen screen (no title bar); call before super.onCreate and any content. */
    protected void prepareFullScreen() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleCreate must run before getApiCompat, which returns null until then. handleCreate
        // may also launch a redirect intent.
        super.onCreate(savedInstanceState);

        // initialize
        lifecycleHelper.handleCreate(savedInstanceState);
        handler = BaseApplication.getInstance().mainHandler;
        apiCompatibility = lifecycleHelper.getApiCompat();
        broadcastManager = LocalBroadcastManager.getInstance(this);

        if (!isAnalyticsDisabled()) {
            kinsightSession.open();
        }
    }

    @Override
    public final int getScreenType() {
        return lifecycleHelper.getFocusState();
    }

    @Override
    protected void onDestroy() {
        // The super and helper calls are guarded separately, so an exception in one still lets the
        // other run.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            lifecycleHelper.handleDestroy();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void finish() {
        // Guarded the same way as onDestroy, so focusState becomes BACKGROUND even if super.finish
        // throws.
        try {
            super.finish();
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            lifecycleHelper.handleFinish();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifecycleHelper.handleRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.handleStart();

        // Tagging runs on every start, so returning to this screen tags it again.
        String screenName = getAnalyticsScreenName();
        if (screenName != null && !isAnalyticsDisabled()) {
            kinsightSession.tagScreen(screenName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isAnalyticsDisabled()) {
            kinsightSession.open();
        }

        lifecycleHelper.handleResume();
    }

    /**
     * For subclasses that skip this class's onResume. It calls the framework onResume directly, so
     * no analytics session is opened and the activity is not made current in
     * ActivityStatusManager. As a result no foreground notice or app lock follows.
     */
    protected final void resumeWithoutLock() {
        super.onResume();
        lifecycleHelper.handleResumeNoCheck();
    }

    @Override
    protected void onPause() {
        // The session is closed before super.onPause, the reverse of onResume, where it is opened
        // after super.onResume.
        if (!isAnalyticsDisabled()) {
            kinsightSession.close();
        }

        super.onPause();

        lifecycleHelper.handlePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.handleStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycleHelper.handleNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Guarantees the saved bundle holds at least one entry.
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }

        lifecycleHelper.handleSaveState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.handleActivityResult();
    }

    public boolean isAnalyticsDisabled() {
        return false;
    }

    public void showSoftInput(final View view) {
        final ActivityLifecycleHelper helper = lifecycleHelper;
        // The keyboard request is posted 300 ms later on the main handler, while hideSoftInput
        // acts at once.
        BaseApplication.getInstance().mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) helper.activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    public void hideSoftInput(View view) {
        lifecycleHelper.dismissSoftInput(view);
    }

    public final int getTopBarHeight() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            int height = actionBar.getHeight();
            // A view's height is 0 until it has been laid out, so that case falls back to the
            // dimension from DisplayUtils.
            if (height != 0) {
                return height;
            }
        }
        return DisplayUtils.getActionBarHeight(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycleHelper.handleConfigChange(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return lifecycleHelper.handleKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return lifecycleHelper.handleKeyUp(keyCode, event);
    }

    /**
     * KeyEventListener callback for the back key; the helper ignores it while the activity is in
     * the background.
     */
    @Override
    public void onKeyEvent(KeyEvent event) {
        // back pressed
        lifecycleHelper.handleBackPressed(event);
    }

    /**
     * Example: a class with a non-empty Tagged value gets that value. An untagged or empty-tagged
     * FooActivity whose manifest label resolves gets "FooActivity (label)", with the label read in
     * Korean; otherwise it gets just "FooActivity". The result is cached under the class.
     */
    public String getAnalyticsScreenName() {
        Class<?> activityClass = getClass();
        String name = classNameCache.get(activityClass);
        if (name == null) {
            if (activityClass.isAnnotationPresent(Tagged.class)) {
                Tagged annotation = activityClass.getAnnotation(Tagged.class);
                name = annotation.value();
            } else {
                name = null;
            }
            if (TextUtils.isEmpty(name)) {
                name = activityClass.getSimpleName();
                String label = resolveLabel(activityClass, name);
                if (!TextUtils.isEmpty(label)) {
                    name = label;
                }
            }
            classNameCache.put(activityClass, name);
        }
        return name;
    }

    /**
     * Reads the activity's manifest label through a copy of the current configuration with the
     * locale set to Locale.KOREA, so the activity's own configuration object is not modified.
     * Returns null when the activity is not found, has no label resource, the string is missing,
     * or the label is empty. The caller then keeps the plain class name.
     */
    private String resolveLabel(Class<?> activityClass, String name) {
        try {
            ActivityInfo ai =
                    getPackageManager().getActivityInfo(new ComponentName(this, activityClass), 0);
            if (ai.labelRes != 0) {
                Configuration c = new Configuration(getResources().getConfiguration());
                Locale locale = c.locale;

                c.locale = Locale.KOREA;
                String labelKor =
                        new Resources(getResources().getAssets(), getResources().getDisplayMetrics(), c)
                                .getString(ai.labelRes);

                c.locale = locale;
                new Resources(getResources().getAssets(), getResources().getDisplayMetrics(), c);

                if (!TextUtils.isEmpty(labelKor)) {
                    return name + " (" + labelKor + ")";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // pass
        } catch (Resources.NotFoundException nfe) {
            // pass
        }
        return null;
    }
}
