/*
 * Callback for key events, paired with an int screen type.
 */
package com.kakao.group.ui.activity.base;

import android.view.KeyEvent;

public interface KeyEventListener {
    void onKeyEvent(KeyEvent keyEvent);
    int getScreenType();
}
