package com.kakao.group.io.task;

import com.kakao.group.ui.activity.base.ScreenNamed;

/**
 * Older name of {@link com.kakao.group.io.eventtype.AbstractTask}.
 */
public abstract class AbstractTask<T> extends com.kakao.group.io.eventtype.AbstractTask<T> {

    public AbstractTask(final ScreenNamed listener, final int taskName) {
        super(listener, taskName);
    }
}
