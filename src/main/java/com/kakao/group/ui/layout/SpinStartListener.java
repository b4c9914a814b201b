package com.kakao.group.ui.layout;

import android.view.View;

import java.util.Timer;

class SpinStartListener implements View.OnClickListener {
    final PungTimeLayout layout;
    Timer timer;

    SpinStartListener(PungTimeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new 20 ms timer and replaces the stored reference to the previous
        // one.
        timer = new Timer();
        timer.scheduleAtFixedRate(new SpinTimerTask(this), 0, 20);
    }
}
