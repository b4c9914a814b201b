/*
 * Fragment counterpart of BaseActivity2. It registers on the default EventBus in onAttach,
 * unregisters in onDetach, and handles task and dialog events only when their id or label matches
 * its own getTaskContainerId(). Failed tasks pass through the overridable onTaskFailed hook and
 * then a switch on the error's int extra, which may start GatewayActivity or GroupListActivity.
 * Every lifecycle callback is logged with the host's task id and the instance hash codes. A static
 * KinsightSession is opened on create and resume, closed on pause, and tagged with a per-class
 * screen name; it must be set through setAnalyticsSession before any fragment reaches onCreate,
 * which calls open() on it.
 */
package com.kakao.group.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.ui.activity.GatewayActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.log.Logger;
import com.kakao.group.util.log.Logger.LogCategory;
import com.kakao.kinsight.sdk.android.KinsightSession;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseFragment extends Fragment implements TaskContainer, ScreenNamed {
    /**
     * Set in onAttach and not cleared on detach. The dialog handler and the log messages read it.
     */
    public Activity hostActivity;
    /**
     * Reset to false on every attach.
     */
    protected boolean attachFlag = false;

    /**
     * Built from the attached activity's context in onAttach.
     */
    protected LocalBroadcastManager broadcastManager;
    private long createdAt = System.currentTimeMillis();

    /**
     * Static map from fragment class to its analytics screen name. It is filled lazily in
     * onCreate, so the annotation lookup happens once per class.
     */
    private static final Map<Class<? extends Fragment>, String> screenNameCache = new HashMap<Class<? extends Fragment>, String>();

    public BaseFragment() {
        // hostActivity is still null during construction, so this message uses the short format
        // without a task id.
        Logger.logEvent(LogCategory.ACTIVITY, false, buildLogMessage("onNew"));
    }

    /**
     * One session shared by all fragments; it must be set before the first onCreate.
     */
    protected static KinsightSession analyticsSession;

    public static void setAnalyticsSession(KinsightSession session) {
        analyticsSession = session;
    }

    @Override
    public final String getScreenName() {
        return getClass().getName() + "@" + createdAt;
    }

    public boolean onTaskSuccess(TaskSuccessEvent event) {
        return true;
    }

    /**
     * Return true to let the default error handling below run, or false to suppress it.
     */
    public boolean onTaskFailed(TaskFailEvent event) {
        return true;
    }

    public final void onEventMainThread(TaskSuccessEvent event) {
        if (event.taskContainerId.equals(getTaskContainerId())) {
            onTaskSuccess(event);
        }
    }

    public final void onEventMainThread(TaskFailEvent event) {
        if (event.taskContainerId.equals(getTaskContainerId())) {

            if (!onTaskFailed(event)) {
                return;
            }

            if (event.throwable instanceof ConnectTimeoutException) {
                DialogHelper.showToast(R.string.toast_for_unknown_error);
            } else if (event.throwable instanceof StatusError) {
                final StatusError throwable = (StatusError) event.throwable;
                // Status 999 takes precedence over the int extra and shows the network-unavailable
                // toast.
                if (throwable.statusCode == 999) {
                    DialogHelper.showToast(R.string.msg_error_for_network_is_unavailable);
                } else {
                    switch (throwable.getIntExtra()) {
                        // Extra -4140 shows the server message and opens GatewayActivity on the
                        // groups URI.
                        case -4140: {
                            showToast(throwable.getStringExtra());
                            final Intent intent = GatewayActivity.createIntent(getActivity(), true);
                            intent.setData(Uri.parse("kakaogroup://groups"));
                            startActivity(intent);
                            break;
                        }
                        // Extra -4139 opens GatewayActivity on the blocked_user URI with the
                        // message as msg_err. Unlike the activity version, the host is not
                        // finished.
                        case -4139: {
                            final Intent intent = GatewayActivity.createIntent(getActivity(), true);
                            intent.setData(Uri.parse("kakaogroup://blocked_user"));
                            intent.putExtra("msg_err", throwable.getStringExtra());
                            startActivity(intent);
                            break;
                        }
                        // Extra -4033 opens the group list unless shouldOpenGroupList returns
                        // false. No message is shown in this case.
                        case -4033: {
                            if (shouldOpenGroupList()) {
                                startActivity(GroupListActivity.createIntent(getActivity()));
                            }
                            break;
                        }
                        // Any other extra, including -4040, shows the server message or the
                        // generic fallback.
                        default:
                            showToast(throwable.getStringExtra());
                            break;
                    }
                }
            } else {
                // Throwables that are not StatusError, including null, get the generic
                // unknown-error toast.
                showToast(getString(R.string.toast_for_unknown_error));
            }
        }
    }

    /**
     * Hook for the -4033 case. Override it to return false to stay on the current screen.
     */
    protected boolean shouldOpenGroupList() {
        return true;
    }

    private static void showToast(final String text) {
        if (!TextUtils.isEmpty(text)) {
            DialogHelper.showToast(text);
        } else {
            DialogHelper.showToast(R.string.toast_for_unknown_error);
        }
    }

    /**
     * CANCEL_AND_FINISH finishes hostActivity with RESULT_CANCELED, not just the fragment. Other
     * codes reach onDialogResult.
     */
    public final void onEventMainThread(final DialogResult typedDialog) {
        if (typedDialog.label.equals(getTaskContainerId())) {
            if (typedDialog.code == DialogHelper.DialogType.CANCEL_AND_FINISH) {
                hostActivity.setResult(Activity.RESULT_CANCELED);
                hostActivity.finish();
            } else {
                onDialogResult(typedDialog);
            }
        }
    }

    public void onDialogResult(DialogResult typedDialog) {
    }

    @Override
    public void onAttach(Activity activity) {
        // Registers before the superclass attach and unregisters in onDetach, so bus events arrive
        // only while the fragment is attached.
        EventBus.getDefault().register(this);

        hostActivity = activity;
        attachFlag = false;

        broadcastManager = LocalBroadcastManager.getInstance(activity);

        Logger.log(LogCategory.ACTIVITY, buildLogMessage("onAttach"));
        super.onAttach(activity);
    }

    /**
     * Returns null when detached. Throws ClassCastException if the host is not a BaseActivity2.
     */
    public BaseActivity2 getBaseActivity() {
        return (BaseActivity2) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(LogCategory.ACTIVITY, buildLogMessage("onCreate"));
        super.onCreate(savedInstanceState);

        // Opens the shared session before tagging. onResume opens it again and onPause closes it.
        analyticsSession.open();
        if (shouldTagScreen()) {
            KinsightSession session = analyticsSession;
            Class<? extends BaseFragment> fragmentClass = getClass();
            // Screen name comes from the annotation or the class name, cached per class
            String screenName = screenNameCache.get(fragmentClass);
            // On a cache miss, a non-empty @Tagged value wins, otherwise the simple class name is
            // used. For example, an untagged FeedFragment is tagged "FeedFragment".
            if (screenName == null) {
                if (fragmentClass.isAnnotationPresent(Tagged.class)) {
                    screenName = fragmentClass.getAnnotation(Tagged.class).value();
                }
                if (TextUtils.isEmpty(screenName)) {
                    screenName = fragmentClass.getSimpleName();
                }
                screenNameCache.put(fragmentClass, screenName);
            }
            session.tagScreen(screenName);
        }
    }

    /**
     * Override to return false to skip tagging; the session is still opened.
     */
    public boolean shouldTagScreen() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(LogCategory.ACTIVITY, buildLogMessage("onCreateView"));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log(LogCategory.ACTIVITY, buildLogMessage("onViewCreated"));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log(LogCategory.ACTIVITY, buildLogMessage("onActivityCreated"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.log(LogCategory.ACTIVITY, buildLogMessage("onDetach"));
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(LogCategory.ACTIVITY, "%s, requestCode %s, resultCode %s", buildLogMessage("onActivityResult"), requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built lazily from the class name and createdAt, giving the same string as getScreenName.
     */
    @Override
    public final String getTaskContainerId() {
        if (cachedTag == null) {
            cachedTag = getClass().getName() + "@" + createdAt;
        }

        return cachedTag;
    }

    private String cachedTag = null;

    @Override
    public final Activity getHostActivity() {
        // Returns the activity cast to BaseActivity2, so it is null when the fragment is not
        // attached.
        return getBaseActivity();
    }

    @Override
    public void onStart() {
        // From onStart onward, logging is guarded by Logger.isDebugEnabled(). The earlier
        // callbacks call Logger.log without that check.
        if (Logger.isDebugEnabled()) {
            Logger.log(LogCategory.ACTIVITY, buildLogMessage("onStart"));
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (Logger.isDebugEnabled()) {
            Logger.log(LogCategory.ACTIVITY, buildLogMessage("onResume"));
        }
        super.onResume();

        analyticsSession.open();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (Logger.isDebugEnabled()) {
            Logger.log(LogCategory.ACTIVITY, buildLogMessage("onSaveInstanceState"));
        }
        super.onSaveInstanceState(outState);

        if (outState.isEmpty()) {
            // keeps the saved state from being empty
            outState.putBoolean("bug:fix", true);
        }
    }

    @Override
    public void onPause() {
        if (Logger.isDebugEnabled()) {
            Logger.log(LogCategory.ACTIVITY, buildLogMessage("onPause"));
        }
        super.onPause();

        // Closes the session after every pause; onResume reopens it.
        analyticsSession.close();
    }

    @Override
    public void onStop() {
        if (Logger.isDebugEnabled()) {
            Logger.log(LogCategory.ACTIVITY, buildLogMessage("onStop"));
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (Logger.isDebugEnabled()) {
            Logger.log(LogCategory.ACTIVITY, buildLogMessage("onDestroyView"));
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (Logger.isDebugEnabled()) {
            Logger.log(LogCategory.ACTIVITY, buildLogMessage("onDestroy"));
        }
        super.onDestroy();
    }

    /**
     * Delegates to the host's showProgress and does nothing when detached.
     */
    public final void showHostProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgress();
        }
    }

    /**
     * Does nothing when detached. Otherwise the host's rule applies, so the refresh is deferred if
     * the host is not resumed.
     */
    public final void refreshHostScreen() {
        if (getBaseActivity() != null) {
            getBaseActivity().refreshScreen();
        }
    }

    /**
     * Output with a host, for example "++ onResume(12) FeedFragment(345) MainActivity(678)": the
     * event name with the task id, then the fragment and the activity, each with its hash code.
     */
    private String buildLogMessage(String eventName) {
        if (hostActivity == null) {
            return String.format("++ %s %s(%s)", eventName, getClass().getSimpleName(), hashCode());
        } else {
            return String.format("++ %s(%s) %s(%s) %s(%s)", eventName, hostActivity.getTaskId(),
                    getClass().getSimpleName(), hashCode(), hostActivity.getClass().getSimpleName(), hostActivity.hashCode()
            );
        }
    }
}
