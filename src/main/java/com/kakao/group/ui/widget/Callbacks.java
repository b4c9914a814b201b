/*
 * Declares one no-argument completion callback, nested in an otherwise empty interface.
 */
package com.kakao.group.ui.widget;

public interface Callbacks {
    public static interface Callback {
        public void onComplete();
    }
}
