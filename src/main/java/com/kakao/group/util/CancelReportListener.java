/*
 * Cancels the dialog it is attached to and then runs the optional callback, if one was given, so
 * the app can carry on after the crash report prompt.
 */
package com.kakao.group.util;

import android.content.DialogInterface;

final class CancelReportListener implements DialogInterface.OnClickListener {
    final Runnable runnable;

    CancelReportListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();

        if (runnable != null) {
            runnable.run();
        }
    }
}
