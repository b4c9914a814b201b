/*
 * Form for confirming account deletion: the current account name is shown read-only and the user
 * types a password. Submit is enabled only while the password field is non-empty, and the
 * keyboard's done action presses submit. A click passes the text of both fields to the callback if
 * one is set.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kakao.group.R;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.util.ViewUtils;

public class DeleteUserLayout extends BaseLayout {
  public interface SubmitListener {
    void onSubmit(String accountName, String password);
  }

  public SubmitListener callback;
  EditText accountInput = (EditText) findView(R.id.et_kakao_account);
  EditText passwordInput = (EditText) findView(R.id.et_password);
  Button submitButton = (Button) findView(R.id.bt_submit);

  public DeleteUserLayout(Context context) {
    super(context, R.layout.layout_delete_user);

    accountInput.setText(AccountManager.getInstance().getAccountName());
    // Disabled, so the name passed to onSubmit is the stored account name rather than text the
    // user typed.
    accountInput.setEnabled(false);

    passwordInput.addTextChangedListener(new ViewUtils.SimpleTextWatcher() {
      @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        submitButton.setEnabled(!TextUtils.isEmpty(charSequence));
      }
    });

    passwordInput.setOnEditorActionListener(new ViewUtils.OnDoneActionListener() {
      @Override public boolean onDoneAction() {
        submitButton.performClick();
        return true;
      }
    });

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (callback != null) {
          callback.onSubmit(accountInput.getText().toString(), passwordInput.getText().toString());
        }
      }
    });

    // The watcher only reacts to later edits, so the starting state is set here; an empty field
    // leaves submit disabled.
    submitButton.setEnabled(!TextUtils.isEmpty(passwordInput.getText()));
  }
}
