/*
 * Abstract base for passcode screens. It builds a PasscodeView, registers itself as the view's
 * listener, and forwards each entered passcode to the subclass's onPasscodeSubmitted, while a
 * forgot-password request goes to onPasscodeError. Typed input survives activity recreation
 * through the saved-state bundle under the key saved_pass. Subclasses call clearPasscode to reset
 * input and vibrate for a 300 ms buzz.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;

import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.PasscodeView;

public abstract class BasePasscodeActivity extends BaseActivity2
        implements PasscodeView.PasscodeListener {

    PasscodeView passcodeLayout;

    private Handler handler = new Handler();
    /**
     * Posted by clearPasscode through the handler, which is bound to the looper of the thread that
     * built the activity, so the view is touched on that thread.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            passcodeLayout.acceptingInput = true;
            passcodeLayout.updateDots();
        }
    };
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passcodeLayout = new PasscodeView(this);
        passcodeLayout.listener = this;
        setContentView(passcodeLayout.rootView);

        // The bundle is null on first launch and the key may be absent, so both are checked before
        // the saved text is appended to the view's input.
        if (savedInstanceState != null) {
            String savedInput = savedInstanceState.getString("saved_pass");
            if (savedInput != null) {
                passcodeLayout.input.append(savedInput);
            }
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (passcodeLayout.input != null) {
            outState.putString("saved_pass", passcodeLayout.input.toString());
        }

        super.onSaveInstanceState(outState);
    }

    protected final void clearPasscode() {
        // The input is emptied at once, but acceptingInput is set and the dots are redrawn only
        // when clearRunnable fires 500 ms later.
        passcodeLayout.input.setLength(0);
        handler.postDelayed(clearRunnable, 500L);
    }

    protected final void vibrate() {
        vibrator.vibrate(300L);
    }

    @Override
    public final void onPasscodeEntered(String input) {
        onPasscodeSubmitted(input);
    }

    protected abstract void onPasscodeSubmitted(String input);

    protected abstract void onPasscodeError();

    /**
     * A forgot-password request reaches the subclass through the same onPasscodeError hook as an
     * error.
     */
    @Override
    public final void onForgotPassword() {
        onPasscodeError();
    }

    @Override
    protected void onResume() {
        super.resumeActivity(false);
    }
}
