/*
 * Passcode lock settings with an on/off row and a change-password row. Tapping on/off either asks
 * the listener to enable the lock, when PreferenceSecurity reports it off, or turns it off
 * directly by clearing the stored secure value and auth flag. refreshState reads the same
 * preference to set the checkbox, enable the change-password row and color its text.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.preference.PreferenceSecurity;

public class PasslockSettingView extends BaseLayout implements View.OnClickListener {
  public PasslockSettingListener listener;
  private View changePasswordView;
  private CheckBox passlockCheckBox;
  private TextView changePasswordText;

  public PasslockSettingView(Context context) {
    super(context, R.layout.layout_passlock_setting);
    findView(R.id.vg_passlock_on_off).setOnClickListener(this);
    findView(R.id.vg_change_password).setOnClickListener(this);
    changePasswordText = (TextView) findView(R.id.tv_change_password);
    changePasswordView = findView(R.id.vg_change_password);
    passlockCheckBox = (CheckBox) findView(R.id.checkbox);
    // The change-password row stays disabled until refreshState finds the lock on.
    changePasswordView.setEnabled(false);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.vg_passlock_on_off:

        // isAuthRefreshRequired is read as "lock is on". When it is false, enabling is delegated
        // to the listener. When it is true, the lock is cleared right here.
        if (!PreferenceSecurity.isAuthRefreshRequired()) {
          listener.onEnablePasslockRequested();
        } else {
          PreferenceSecurity.saveSecureValue(null);
          PreferenceSecurity.saveAuthToken(false);
          // The view refreshes immediately because turning the lock off needs no listener round
          // trip.
          refreshState();
        }
        break;

      case R.id.vg_change_password:
        listener.onChangePasswordRequested();
        break;
    }

  }

  public final void refreshState() {
    boolean on = PreferenceSecurity.isAuthRefreshRequired();
    // Active color when the lock is on, inactive color otherwise.
    final int txtColor = on ? rootView.getContext().getResources().getColor(R.color.text_menu_active) :
        rootView.getContext().getResources().getColor(R.color.text_menu_inactive);

    passlockCheckBox.setChecked(on);
    changePasswordView.setEnabled(on);
    changePasswordText.setTextColor(txtColor);
  }

  public interface PasslockSettingListener {
    void onEnablePasslockRequested();

    void onChangePasswordRequested();
  }

}
