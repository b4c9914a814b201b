/*
 * Four-digit passcode entry screen with an on-screen keypad and four indicator dots. Every keypad
 * button shares one click listener. While acceptingInput is true, that listener appends a digit,
 * deletes the last one, or reports a forgotten passcode, then calls updateDots. updateDots lights
 * one dot per digit entered. At four digits it locks input and passes the code to the listener.
 * Nothing here resets input or acceptingInput afterwards; both are public.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;

public class PasscodeView extends BaseLayout {

  /**
   * Holds the digits typed so far. Its capacity is 4, the passcode length.
   */
  public StringBuilder input = new StringBuilder(4);
  public PasscodeListener listener;
  /**
   * Becomes false once four digits are entered. After that every keypad click is ignored,
   * including back and the forgot button.
   */
  public boolean acceptingInput = true;
  public TextView title = (TextView) findView(R.id.title);
  public TextView description = (TextView) findView(R.id.description);
  ImageButton keypad1 = (ImageButton) findView(R.id.keypad_1);
  ImageButton keypad2 = (ImageButton) findView(R.id.keypad_2);
  ImageButton keypad3 = (ImageButton) findView(R.id.keypad_3);
  ImageButton keypad4 = (ImageButton) findView(R.id.keypad_4);
  ImageButton keypad5 = (ImageButton) findView(R.id.keypad_5);
  ImageButton keypad6 = (ImageButton) findView(R.id.keypad_6);
  ImageButton keypad7 = (ImageButton) findView(R.id.keypad_7);
  ImageButton keypad8 = (ImageButton) findView(R.id.keypad_8);
  ImageButton keypad9 = (ImageButton) findView(R.id.keypad_9);
  ImageButton keypad0 = (ImageButton) findView(R.id.keypad_0);
  /**
   * The forgot-passcode key is a TextView, not an ImageButton, but it uses the same click
   * listener.
   */
  public TextView keypadN = (TextView) findView(R.id.keypad_n);
  ImageButton keypadBack = (ImageButton) findView(R.id.keypad_back);
  private ImageView dot1 = (ImageView) findView(R.id.code_1);
  private ImageView dot2 = (ImageView) findView(R.id.code_2);
  private ImageView dot3 = (ImageView) findView(R.id.code_3);
  private ImageView dot4 = (ImageView) findView(R.id.code_4);
  /**
   * Keys are matched by view identity, so each key field must hold the exact view that was
   * registered.
   */
  private View.OnClickListener keypadClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      if (acceptingInput) {
        if (v == keypad1) {
          input.append("1");
        } else if (v == keypad2) {
          input.append("2");
        } else if (v == keypad3) {
          input.append("3");
        } else if (v == keypad4) {
          input.append("4");
        } else if (v == keypad5) {
          input.append("5");
        } else if (v == keypad6) {
          input.append("6");
        } else if (v == keypad7) {
          input.append("7");
        } else if (v == keypad8) {
          input.append("8");
        } else if (v == keypad9) {
          input.append("9");
        } else if (v == keypad0) {
          input.append("0");
        } else if (v == keypadBack) {
          // Back on empty input changes nothing.
          if (input.length() > 0) {
            input = input.deleteCharAt(input.length() - 1);
          }
        } else if (v == keypadN) {
          listener.onForgotPassword();
        }
        updateDots();
      }
    }
  };

  public PasscodeView(Context context) {
    super(context, R.layout.layout_pass_lock);
    keypad1.setOnClickListener(keypadClickListener);
    keypad2.setOnClickListener(keypadClickListener);
    keypad3.setOnClickListener(keypadClickListener);
    keypad4.setOnClickListener(keypadClickListener);
    keypad5.setOnClickListener(keypadClickListener);
    keypad6.setOnClickListener(keypadClickListener);
    keypad7.setOnClickListener(keypadClickListener);
    keypad8.setOnClickListener(keypadClickListener);
    keypad9.setOnClickListener(keypadClickListener);
    keypad0.setOnClickListener(keypadClickListener);
    keypadBack.setOnClickListener(keypadClickListener);
    keypadN.setOnClickListener(keypadClickListener);
    // Called with empty input to draw four default dots. The listener is not called at size 0, so
    // it may still be null here.
    updateDots();
  }

  public final void updateDots() {
    int size = input.length();
    // For example, two digits entered make dot1 and dot2 active and leave dot3 and dot4 default.
    dot1.setImageResource(size > 0 ? R.drawable.pass_code_dot_active :
        R.drawable.pass_code_dot_default);
    dot2.setImageResource(size > 1 ? R.drawable.pass_code_dot_active :
        R.drawable.pass_code_dot_default);
    dot3.setImageResource(size > 2 ? R.drawable.pass_code_dot_active :
        R.drawable.pass_code_dot_default);
    dot4.setImageResource(size > 3 ? R.drawable.pass_code_dot_active :
        R.drawable.pass_code_dot_default);

    if (size >= 4) {
      // Keeps at most four characters before the code is reported.
      input.setLength(4);
      acceptingInput = false;
      // The listener must be set before the fourth digit is entered.
      listener.onPasscodeEntered(input.toString());
    }

  }

  public interface PasscodeListener {
    void onPasscodeEntered(String passcode);

    void onForgotPassword();
  }

}
