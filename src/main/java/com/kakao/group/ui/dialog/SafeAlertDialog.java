/*
 * AlertDialog whose show and dismiss let exceptions propagate in debuggable builds but otherwise
 * catch and log any Throwable, so a failing window call does not crash a release build.
 */
package com.kakao.group.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.kakao.group.build.AppConfig;
import com.kakao.group.util.log.Logger;

public class SafeAlertDialog extends AlertDialog {
    public SafeAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        if (AppConfig.debuggable) {
            super.show();
        } else {
            // Catching Throwable also swallows Errors, which are only logged.
            try {
                super.show();
            } catch (Throwable e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void dismiss() {
        if (AppConfig.debuggable) {
            super.dismiss();
        } else {
            try {
                super.dismiss();
            } catch (Throwable e) {
                Logger.logException(e);
            }
        }
    }
}
