/*
 * Receives the Boolean that ExpiredItemUpdater returns and unboxes it; a result of any other type
 * fails the cast.
 */
package com.kakao.digital_item;

import com.kakao.group.manager.TaskExecutor;

class UpdateResultCallback implements TaskExecutor.Callback {
    final DigitalItemManager manager;

    UpdateResultCallback(DigitalItemManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(Object result) {
        ((Boolean) result).booleanValue();
    }
}
