/*
 * Runs on the Timer thread every 20 ms and hands each tick to the UI thread; the layout's context
 * must be an Activity.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;

import java.util.TimerTask;

class SpinTimerTask extends TimerTask {
    final SpinStartListener start;

    SpinTimerTask(SpinStartListener start) {
        this.start = start;
    }

    @Override
    public void run() {
        ((Activity) start.layout.context).runOnUiThread(new SpinTick(start));
    }
}
