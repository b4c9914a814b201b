/*
 * One tick of the cancel spin on the UI thread: it steps the dial 15 degrees back, wrapping below
 * 0 to 360, lifts minute-mode angles under 10 to 15, and stops the timer once minutes reach 0.
 */
package com.kakao.group.ui.layout;

class SpinTick implements Runnable {
    final SpinStartListener start;

    SpinTick(SpinStartListener start) {
        this.start = start;
    }

    @Override
    public void run() {
        float currentAngle = start.layout.angle;
        float angle = currentAngle - 15;
        if (angle < 0) {
            angle = 360 + angle;
        }

        if (start.layout.mode == PungTimeLayout.Mode.MINUTE && angle < 10) {
            angle = 15;
        }

        start.layout.setAngle(angle);

        if (start.layout.minutes <= 0) {
            start.timer.cancel();
        }
    }
}
