/*
 * Delivers a task result to its callback, posted to the main thread by TaskQueue.
 */
package com.kakao.digital_item.utils;

import com.kakao.group.util.LogUtil.Logger;

class ResultCallbackRunnable implements Runnable {
    final Object result;
    final Object callback;
    final TaskQueue.TaskExecutor taskExecutor;

    ResultCallbackRunnable(TaskQueue.TaskExecutor taskExecutor, Object callback, Object result) {
        this.taskExecutor = taskExecutor;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // A callback that is not a ResultCallback throws ClassCastException, which is caught here
        // like any exception the callback throws, so the main looper thread is not brought down.
        try {
            ((TaskQueue.ResultCallback) this.callback).onResult(this.result);
        } catch (Exception e) {
            Logger.warn(e);
        }
    }
}
