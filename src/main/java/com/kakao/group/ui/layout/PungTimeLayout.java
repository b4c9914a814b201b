/*
 * Turns drags on a round dial into a timer length of 0 to 1440 minutes. The touch listener turns
 * each move of the hand image into a clockwise angle from the top and passes it to setAngle.
 * setAngle maps that angle to 5-minute steps in minute mode or whole hours in hour mode. On
 * release, setMinutes moves the hand to the angle of the chosen value. Both end in updateView,
 * which notifies the listener, vibrates, redraws the text and the two rings, and posts a
 * RotateHand. The cancel button's SpinStartListener ticks read mode, angle and minutes and step
 * the dial back through setAngle.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.widget.CircleClipProgressImageView;

public class PungTimeLayout extends BaseLayout {

    /**
     * Told through onMinutesChanged only when updateView sees a new minute value; may stay null.
     */
    public MinutesListener listener;
    Context context;
    ImageView handView;
    int mode = Mode.MINUTE;
    /**
     * Last drawn dial angle in degrees, 0 at the top, growing clockwise; SpinTick steps down from
     * it.
     */
    float angle = 0.0f;
    /**
     * Used as degrees, not minutes: the smallest angle drawn in minute mode and the angle shown
     * for zero minutes.
     */
    private int minMinutes = 25;
    int minutes = 0;
    private Vibrator vibrator;
    private TextView timeText;
    private TextView modeText;
    private CircleClipProgressImageView hourProgress;
    private CircleClipProgressImageView minuteProgress;
    private ImageButton cancelButton;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Screen position of the hand's center, found on the first move and reused for every later
        // event.
        private Point centerPoint = null;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.iv_ctrl_hand) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Re-deriving the angle from the chosen minutes moves the hand to that value's
                    // angle, e.g. 100 degrees in hour mode gives 420 minutes and then a hand at
                    // 105.
                    setMinutes(minutes);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int touchX = (int) event.getRawX();
                    int touchY = (int) event.getRawY();

                    if (centerPoint == null) {
                        int[] coord = new int[2];
                        v.getLocationOnScreen(coord);
                        centerPoint = new Point(coord[0] + v.getWidth() / 2, coord[1] + v.getHeight() / 2);
                    }

                    int deltaX = touchX - centerPoint.x;
                    int deltaY = touchY - centerPoint.y;

                    // atan2 is 0 to the right and grows clockwise because screen y grows downward;
                    // adding 90 puts 0 at the top. A touch straight above gives -90 + 90 = 0, one
                    // to the left 180 + 90 = 270, one up-left -135 + 90 = -45, wrapped to 315.
                    double radian = Math.atan2(deltaY, deltaX);
                    int angle = (int) Math.toDegrees(radian) + 90;
                    if (angle < 0) {
                        angle += 360;
                    }
                    setAngle(angle);
                }
            }
            return false;
        }
    };
    private View.OnClickListener clickListener = new SpinStartListener(this);

    public PungTimeLayout(Context context, View rootView) {
        super(rootView);
        this.context = context;
        handView = (ImageView) this.rootView.findViewById(R.id.iv_ctrl_hand);
        timeText = (TextView) this.rootView.findViewById(R.id.tv_time);
        modeText = (TextView) this.rootView.findViewById(R.id.tv_control_mode);
        hourProgress = (CircleClipProgressImageView) findView(R.id.iv_progress_hour);
        minuteProgress = (CircleClipProgressImageView) findView(R.id.iv_progress_min);
        cancelButton = (ImageButton) findView(R.id.ib_pung_cancel);

        minuteProgress.setMaxValue(360);
        hourProgress.setMaxValue(360);

        vibrator = (Vibrator) this.rootView.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        updateView(Mode.MINUTE, 0, minMinutes);

        handView.setOnTouchListener(touchListener);
        cancelButton.setOnClickListener(clickListener);
    }

    protected final void setAngle(float angle) {
        int mode = this.mode;
        int minutes;

        // switch between minute and hour mode when the hand crosses the top
        if (this.mode == Mode.MINUTE && angle > 90 && this.minutes <= 5) {
            // Dragging back past the top from 5 minutes or less pins the hand at 0 instead of
            // jumping to 55.
            angle = 0;
        } else if (this.mode == Mode.MINUTE && angle < 90 && this.minutes >= 55) {
            mode = Mode.HOUR;
        } else if (this.mode == Mode.HOUR && angle < 270 && this.minutes >= 1440) {
            angle = 360;
        } else if (this.mode == Mode.HOUR && angle > 270 && this.minutes <= 120) {
            mode = Mode.MINUTE;
        }

        // Minute mode is 6 degrees per minute floored to a multiple of 5, so 100 degrees gives
        // 16.67 / 5 = 3, then 15 minutes. Hour mode is 15 degrees per hour rounded up, so 100
        // degrees gives 6 + 1 = 7 hours, or 420 minutes, and 360 gives 1500, clamped to 1440.
        if (mode == Mode.MINUTE) {
            minutes = (int) (angle / 6 / 5.0) * 5;
        } else {
            minutes = ((int) (angle / 15.0) + 1) * 60;
        }

        if (minutes < 0) {
            minutes = 0;
        } else if (minutes > 1440) {
            minutes = 1440;
        }

        this.angle = angle;

        updateView(mode, minutes, angle);
    }

    private void updateView(int mode, int minutes, float angle) {
        this.mode = mode;

        // Compared before this.minutes is overwritten below, so the listener and the 20 ms
        // vibration fire only on a change of step.
        if (this.minutes != minutes && listener != null) {
            listener.onMinutesChanged(minutes);
        }

        if (this.minutes != minutes) {
            vibrator.vibrate(20);
        }

        // The raised angle is only drawn; minutes keeps the real value.
        if (mode == Mode.MINUTE && angle < minMinutes) {
            angle = minMinutes;
        }
        this.minutes = minutes;
        if (mode == Mode.MINUTE) {
            timeText.setText(String.format("%02d", minutes));
            modeText.setText(R.string.label_for_pungpost_min);
            hourProgress.setValue(0);
            minuteProgress.setValue(angle);
        } else if (mode == Mode.HOUR) {
            // 420 minutes shows as 07.
            timeText.setText(String.format("%02d", minutes / 60));
            modeText.setText(R.string.label_for_pungpost_hour);
            hourProgress.setValue(angle);
            minuteProgress.setValue((int) minuteProgress.getMaxValue());
        }

        hourProgress.invalidate();
        minuteProgress.invalidate();

        if (minutes == 0) {
            timeText.setTextColor(Color.parseColor("#88FFFFFF"));
            modeText.setTextColor(Color.parseColor("#88FFFFFF"));
        } else {
            timeText.setTextColor(Color.parseColor("#FFFFFFFF"));
            modeText.setTextColor(Color.parseColor("#FFFFFFFF"));
        }

        // The hand image is drawn 25 degrees behind the dial angle, so the minute-mode floor of 25
        // puts the hand at 0.
        float minuteHandAngle = angle - 15 - 8 - 2;
        if (this.mode == Mode.MINUTE && minuteHandAngle < -16) {
            minuteHandAngle = -16;
        }
        this.angle = angle;

        // new Handler() binds to the calling thread's Looper; the callers here are the touch
        // listener and SpinTick via runOnUiThread.
        new Handler().post(new RotateHand(this, minuteHandAngle));
    }

    /**
     * Inverse of setAngle: 15 minutes gives 90 degrees, 420 gives 7 / 24 * 360 = 105 and 1440
     * gives 360. this.minutes is set before updateView, so that call neither notifies the listener
     * nor vibrates.
     */
    public final void setMinutes(int minutes) {
        int mode = minutes >= 60 ? Mode.HOUR : Mode.MINUTE;
        this.minutes = minutes;
        int angle;
        if (minutes < 60) {
            this.mode = Mode.MINUTE;
            angle = (int) (((double) (minutes % 60) / 60) * 360);
        } else if (minutes / 60 == 24) {
            this.mode = Mode.HOUR;
            angle = 360;
        } else {
            this.mode = Mode.HOUR;
            angle = (int) (((double) (minutes / 60 % 24) / 24) * 360);
        }

        if (minutes == 0) {
            angle = minMinutes;
        }

        updateView(mode, minutes, angle);
    }

    public interface MinutesListener {
        public void onMinutesChanged(int minutes);
    }

    static final class Mode {

        public static final int MINUTE = 1;
        public static final int HOUR = 1 << 1;

        protected Mode() {
        }
    }
}
