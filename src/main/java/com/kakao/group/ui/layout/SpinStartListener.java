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
        // Each click cancels the previous timer, if any, and starts a new 20 ms timer in its
        // place.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new SpinTimerTask(this), 0, 20);
    }
}
