/*
 * Base fragment that is registered with the default EventBus from onAttach to onDetach. It reacts
 * to task results and layout events only when their container id equals its own id, a per-instance
 * tag built lazily. A failed task goes first to the overridable onTaskFail and then, unless that
 * returns false, to shared handling that shows toasts or opens the gateway or group list screens,
 * chosen by error type and status code. Each lifecycle callback is logged, and the shared
 * analytics session is opened in onCreate and onResume, closed in onPause, and tagged with a
 * cached per-class screen name.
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
import com.kakao.group.exception.ServiceException;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.ui.event.LayoutEvent;
import com.kakao.group.ui.activity.GatewayActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.layout.ToastUtils;
import com.kakao.group.util.log.Logger;
import com.kakao.kinsight.sdk.android.KinsightSession;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.conn.ConnectTimeoutException;

import de.greenrobot.event.EventBus;

public class BaseEventBusFragment extends Fragment implements Identifiable, ActivityHost {
    public Activity activity;
    protected boolean attached = false;
    protected LocalBroadcastManager broadcastManager;
    /**
     * createdAt and instanceNumber together make up the instance tag. The counter is shared by all
     * instances in the process and incremented atomically, so two fragments of the same class
     * created in the same millisecond still get different tags.
     */
    private long createdAt = System.currentTimeMillis();
    private static final AtomicLong instanceCounter = new AtomicLong();
    private final long instanceNumber = instanceCounter.incrementAndGet();
    private String taskContainerId = null;

    /**
     * Shared by every fragment and used without a null check in onCreate, onResume and onPause, so
     * setSession must be called before the first fragment is created.
     */
    protected static KinsightSession session;

    /**
     * Screen names cached per fragment class; getScreenTag fills an entry on first use.
     */
    private static final Map<Class<? extends Fragment>, String> screenTags = new HashMap<Class<? extends Fragment>, String>();

    public static void setSession(final KinsightSession session) {
        BaseEventBusFragment.session = session;
    }

    public BaseEventBusFragment() {
        // Runs before onAttach, so activity is still null and buildLogTag uses its short form.
        Logger.log(Logger.LogCategory.ACTIVITY, false, buildLogTag("onNew"));
    }

    @Override
    public final String getInstanceTag() {
        // Class name plus creation time in milliseconds and a per-process instance number, e.g.
        // "com.kakao.group.X@12345#7". Each instance gets its own tag.
        return getClass().getName() + "@" + createdAt + "#" + instanceNumber;
    }

    /**
     * Default hook that subclasses override to react to their own tasks. The dispatcher below
     * ignores its boolean result.
     */
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        return true;
    }

    /**
     * Returning false from an override skips all of the shared error handling below.
     */
    public boolean onTaskFail(TaskFailEvent event) {
        return true;
    }

    public final void onEventMainThread(TaskSuccessEvent event) {
        // Every registered fragment receives the results of every task on the bus, and the id
        // match drops those started by other containers. equals is called on the event's id, so
        // that id must not be null.
        if (event.taskContainerId.equals(getTaskContainerId())) {
            onTaskSuccess(event);
        }
    }

    public final void onEventMainThread(TaskFailEvent event) {
        if (event.taskContainerId.equals(getTaskContainerId())) {
            if (!onTaskFail(event)) {
                return;
            }
            // Checks run in this order: a connect timeout shows the generic error toast, a
            // ServiceException is handled by error type and then by status code, and any other
            // throwable also gets the generic error toast.
            if (event.throwable instanceof ConnectTimeoutException) {
                ToastUtils.show(R.string.toast_for_unknown_error);
            } else if (event.throwable instanceof ServiceException) {
                ServiceException throwable = (ServiceException) event.throwable;
                // Error type 999 takes precedence over the status code and shows the
                // network-unavailable toast.
                if (throwable.errorType == 999) {
                    ToastUtils.show(R.string.msg_error_for_network_is_unavailable);
                } else {
                    switch (throwable.getStatusCode()) {
                        // Shows the server message first, then opens GatewayActivity on the groups
                        // URI.
                        case -4140:
                            showToast(throwable.getErrorMessage());
                            final Intent intent = GatewayActivity.createIntent(getActivity(), true);
                            intent.setData(Uri.parse("kakaogroup://groups"));
                            startActivity(intent);
                            break;

                        case -4139:
                            // Here the server message is not shown as a toast; it goes to
                            // GatewayActivity in the "msg_err" extra.
                            final Intent kickOutIntent = GatewayActivity.createIntent(getActivity(), true);
                            kickOutIntent.setData(Uri.parse("kakaogroup://blocked_user"));
                            kickOutIntent.putExtra("msg_err", throwable.getErrorMessage());
                            startActivity(kickOutIntent);
                            break;

                        case -4033:
                            // A subclass that returns false from shouldOpenGroupList stays where
                            // it is, and nothing at all is shown for this code.
                            if (shouldOpenGroupList()) {
                                startActivity(GroupListActivity.createIntent(getActivity()));
                            }
                            break;

                        default:
                            showToast(throwable.getErrorMessage());
                            break;
                    }
                }
            } else {
                showToast(getString(R.string.toast_for_unknown_error));
            }
        }
    }

    public boolean shouldOpenGroupList() {
        return true;
    }

    /**
     * An empty or null message falls back to the generic error text, so a toast always appears.
     */
    private static void showToast(final String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show(R.string.toast_for_unknown_error);
        }
    }

    public final void onEventMainThread(LayoutEvent event) {
        if (event.containerId.equals(getTaskContainerId())) {
            // A FINISH event closes the host activity with RESULT_CANCELED and never reaches
            // onLayoutEvent; every other kind goes to that hook.
            if (event.kind == ToastUtils.ResultKind.FINISH) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            } else {
                onLayoutEvent(event);
            }
        }
    }

    public void onLayoutEvent(LayoutEvent event) {
    }

    @Override
    public void onAttach(final Activity activity) {
        // Registering here and unregistering in onDetach limits event delivery to the time the
        // fragment is attached, which is also the time the activity field is set.
        EventBus.getDefault().register(this, "onEvent");
        this.activity = activity;
        attached = true;
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onAttach"));
        super.onAttach(activity);
    }

    public BaseActivity getBaseActivity() {
        // The host must be a BaseActivity, or the cast throws ClassCastException. Before attach or
        // after detach, getActivity returns null, and so does this method.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onCreate"));
        super.onCreate(savedInstanceState);
        // Opened here and again in onResume, and closed in onPause.
        session.open();
        if (shouldTagScreen()) {
            session.tagScreen(getScreenTag(this));
        }
    }

    public boolean shouldTagScreen() {
        return true;
    }

    private String getScreenTag(Fragment fragment) {
        // Resolves the name once per class. It uses the Tagged value if that is present and not
        // empty, and otherwise the simple class name; for example, an unannotated class
        // HomeFragment is tagged "HomeFragment".
        Class<? extends Fragment> clazz = fragment.getClass();
        String tag = screenTags.get(clazz);
        if (tag == null) {
            tag = getClassAnnotation(clazz);
            if (TextUtils.isEmpty(tag)) {
                tag = clazz.getSimpleName();
            }
            screenTags.put(clazz, tag);
        }
        return tag;
    }

    private String getClassAnnotation(Class<?> clazz) {
        if (clazz.isAnnotationPresent(Tagged.class)) {
            return clazz.getAnnotation(Tagged.class).value();
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onCreateView"));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onViewCreated"));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onActivityCreated"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onDetach"));
        attached = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(Logger.LogCategory.ACTIVITY, "%s, requestCode %s, resultCode %s", buildLogTag("onActivityResult"), requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final String getTaskContainerId() {
        // Built on the first call and then kept, so the id stays the same for the fragment's
        // lifetime and matches the id its tasks were started with.
        if (taskContainerId == null) {
            taskContainerId = getInstanceTag();
        }
        return taskContainerId;
    }

    @Override
    public final Activity getHostActivity() {
        return getBaseActivity();
    }

    @Override
    public void onStart() {
        if (Logger.isEnabled()) {
            Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onStart"));
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (Logger.isEnabled()) {
            Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onResume"));
        }
        super.onResume();
        session.open();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (Logger.isEnabled()) {
            Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onSaveInstanceState"));
        }
        super.onSaveInstanceState(outState);
        // put a placeholder entry when nothing else was saved
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }

    @Override
    public void onPause() {
        if (Logger.isEnabled()) Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onPause"));
        super.onPause();
        // Pairs with the open call in onResume.
        session.close();
    }

    @Override
    public void onStop() {
        if (Logger.isEnabled()) Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onStop"));
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (Logger.isEnabled()) Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onDestroyView"));
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (Logger.isEnabled()) Logger.log(Logger.LogCategory.ACTIVITY, buildLogTag("onDestroy"));
        super.onDestroy();
    }

    public final void startLoading() {
        // The null check lets these be called while detached without throwing.
        if (getBaseActivity() != null) {
            getBaseActivity().showLoading();
        }
    }

    public final void stopLoading() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideLoading();
        }
    }

    private String buildLogTag(String loggingTag) {
        // Before attach this gives "++ onNew MyFragment(hash)". After attach it also includes the
        // activity's task id, class name and hash.
        return activity == null ?
                String.format("++ %s %s(%s)", loggingTag, getClass().getSimpleName(), hashCode()) :
                String.format("++ %s(%s) %s(%s) %s(%s)", loggingTag, activity.getTaskId(), getClass().getSimpleName(), hashCode(), activity.getClass().getSimpleName(), activity.hashCode());
    }

    protected abstract static class FragmentRunnable implements Runnable {
    }
}
