/*
 * Base for background tasks that run execute() through roboguice's SafeAsyncTask and report the
 * outcome on the default greenrobot EventBus rather than through callbacks. A success posts a
 * TaskSuccessEvent holding the result; a failure posts either a TaskCommonFailEvent for a few
 * StatusError cases or a TaskFailEvent carrying the error. Each event carries the task name given
 * at construction. The success and TaskFailEvent events also carry the listener's screen name, or
 * an empty string when the listener is null. Subclasses implement execute() and may override the
 * three no-argument hooks.
 */
package com.kakao.group.io.eventtype;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.BaseAppError;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.event.TaskCommonFailEvent;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.ui.activity.base.ScreenNamed;
import com.kakao.group.util.log.Logger;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

import roboguice.util.SafeAsyncTask;

/**
 * 작업들의 추상 클래스
 * 작업 완료 후 완료 메세지를 담은 이벤트를 생성하며, 오류가 있을때 그 메세지를 생성한다.
 */
public abstract class AbstractTask<T> extends SafeAsyncTask<T>
{
    private final ScreenNamed listener;
    private final int taskName;

    public AbstractTask(final ScreenNamed listener, final int taskName) {
        this.listener = listener;
        this.taskName = taskName;
    }

    /**
     * Calls super first, then the three hooks in a fixed order; an exception from any hook stops
     * the later ones from running.
     */
    @Override
    protected void onPreExecute() throws Exception {
        super.onPreExecute();
        onPostExecute();
        onSuccess();
        onFinish();
    }

    /**
     * Runs with onPreExecute, before the task starts.
     */
    protected void onPostExecute() throws Exception {
    }

    /**
     * Runs with onPreExecute, before the task starts.
     */
    protected void onSuccess() throws Exception {
    }

    /**
     * Runs with onPreExecute, before the task starts. A step for the end of the task goes in
     * onFinally.
     */
    protected void onFinish() throws Exception {
    }

    /**
     * Any Throwable from execute, checked or not and Errors included, is wrapped in a new
     * Exception. The original error therefore reaches onThrowable as the wrapper's getCause(),
     * which is why onThrowable inspects t.getCause() rather than t.
     */
    @Override
    public final T call() throws Exception {
        try {
            return this.execute();
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    /**
     * Final, so subclasses cannot change how results are reported; a null listener gives an empty
     * container id.
     */
    @Override
    protected final void onSuccess(final T t) throws Exception {
        EventBus.getDefault().post(new TaskSuccessEvent(this.taskName, this.listener != null ? this.listener.getScreenName() : "", t));
    }

    /**
     * Sorts the wrapped cause into three paths. Selected StatusError cases end with a
     * TaskCommonFailEvent and no TaskFailEvent; other StatusErrors and BaseAppErrors are posted as
     * they are. Any other cause, null included, is logged and replaced by a new StatusError.
     */
    @Override
    protected final void onThrowable(final Throwable t) throws RuntimeException {
        Throwable cause = null;
        if (t.getCause() instanceof StatusError) {
            final StatusError e = (StatusError) t.getCause();
            try {
                final int code = e.getIntExtra();
                // Example: status 403 with extra -4032 goes to the common channel whether or not
                // anyone is logged in. Status 403 with -4031 does so only when AccountManager
                // reports a login; when logged out it falls through to a TaskFailEvent.
                if (e.statusCode == 403 && code == -4032) {
                    EventBus.getDefault().post(new TaskCommonFailEvent(this.taskName, code, t));
                    return;
                }
                if (AccountManager.getInstance().isLoggedIn() && e.statusCode == 403 && code == -4031) {
                    EventBus.getDefault().post(new TaskCommonFailEvent(this.taskName, code, t));
                    return;
                }
                // An extra of Integer.MAX_VALUE goes to the common channel at any status code.
                if (code == Integer.MAX_VALUE) {
                    EventBus.getDefault().post(new TaskCommonFailEvent(this.taskName, code, t));
                    return;
                }
                cause = t.getCause();
            }
            catch (Exception ex) {
                Logger.error(ex);
                cause = t.getCause();
            }
        }
        else {
            if (t.getCause() instanceof BaseAppError) {
                cause = t.getCause();
            }
            else {
                Logger.error(t.getCause());
                // The substitute StatusError gets status 999, the current access token and a map
                // holding Integer.MAX_VALUE and the network-unavailable message; it is posted
                // directly, never passing the checks above.
                final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put(EncodedConstants.encodedString95, Integer.MAX_VALUE);
                hashMap.put(EncodedConstants.encodedString96, GlobalApplication.getInstance().getResources().getString(R.string.msg_error_for_network_is_unavailable));
                cause = new StatusError(999, AccountManager.getInstance().getAccessToken(), hashMap);
            }
        }
        if (cause != null) {
            if (this.listener != null) {
                EventBus.getDefault().post(new TaskFailEvent(this.taskName, this.listener.getScreenName(), cause));
                return;
            }
            EventBus.getDefault().post(new TaskFailEvent(this.taskName, "", cause));
        }
    }

    /**
     * Runs inside call(), so anything it throws is wrapped before reaching onThrowable.
     */
    public abstract T execute() throws Throwable;
}
