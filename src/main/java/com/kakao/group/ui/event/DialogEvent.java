package com.kakao.group.ui.event;

import com.kakao.group.ui.layout.DialogAction;

/**
 * The button a dialog-style screen's layout reports.
 */
public class DialogEvent {
    public final DialogAction action;

    public DialogEvent(DialogAction action) {
        this.action = action;
    }
}
