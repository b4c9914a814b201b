/*
 * Final-field record of a failed task with its name, a container id string and the throwable, plus
 * a helper that turns that throwable into toast text.
 */
package com.kakao.group.io.event;

import android.content.Context;

import com.kakao.group.R;
import com.kakao.group.error.ErrorMessageProvider;

public class TaskFailEvent {
    public final String taskContainerId;
    public final int taskName;
    public final Throwable throwable;

    public TaskFailEvent(final int taskName, final String taskContainerId, final Throwable throwable) {
        this.taskName = taskName;
        this.taskContainerId = taskContainerId;
        this.throwable = throwable;
    }

    /**
     * A throwable that implements ErrorMessageProvider describes itself; any other throwable,
     * including a null one, gets the generic unknown-error string.
     */
    public String getToastMessage(final Context context) {
        String string;
        if (this.throwable instanceof ErrorMessageProvider) {
            string = ((ErrorMessageProvider)this.throwable).describe(context);
        }
        else {
            string = context.getString(R.string.toast_for_unknown_error);
        }
        return string;
    }
}
