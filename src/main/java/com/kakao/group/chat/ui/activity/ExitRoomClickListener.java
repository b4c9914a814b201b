/*
 * A dialog click listener that calls exitRoom on the activity it was created with, whichever
 * button was pressed. It is built only through create, because the constructor is private.
 */
package com.kakao.group.chat.ui.activity;

import android.content.DialogInterface;

final class ExitRoomClickListener implements DialogInterface.OnClickListener {

    private final ChatRoomActivity activity;

    private ExitRoomClickListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(ChatRoomActivity activity) {
        return new ExitRoomClickListener(activity);
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        activity.exitRoom();
    }

}
