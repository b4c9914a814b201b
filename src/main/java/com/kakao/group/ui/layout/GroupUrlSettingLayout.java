/*
 * Edits a group's URL and hands the confirmed text to a UrlSettingListener. The confirm button is
 * enabled only when the typed text is a usable change. The text watcher toggles the button's
 * enabled state and fades its alpha. The clear button empties the field, and that change passes
 * through the same watcher.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class GroupUrlSettingLayout extends BaseLayout implements View.OnClickListener {
    public EditText urlEditText;
    public GroupModel group;
    private View confirmButton;
    private UrlSettingListener listener;
    private final long animDuration;

    public GroupUrlSettingLayout(Context context, UrlSettingListener listener) {
        super(context, R.layout.layout_group_url_setting);
        urlEditText = (EditText) findView(R.id.et_url);

        urlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newUrl = urlEditText.getText().toString();
                // A change counts only if it differs from group.uri and has at least 4 characters.
                // For example, "abc" keeps the button off while "abcd" turns it on. group must be
                // set before any text is entered, since it is read here.
                boolean validChanges = !TextUtils.equals(newUrl, group.uri) && !TextUtils.isEmpty(newUrl) && newUrl.length() >= 4;
                if (validChanges) {
                    // The fade runs only when the enabled state flips, so typing within the same
                    // state starts no new animation.
                    if (!confirmButton.isEnabled()) {
                        ViewPropertyAnimator.animate(confirmButton).setDuration(animDuration).alpha(1F).start();
                        confirmButton.setEnabled(true);
                    }
                } else {
                    if (confirmButton.isEnabled()) {
                        ViewPropertyAnimator.animate(confirmButton).setDuration(animDuration).alpha(0.4F).start();
                        confirmButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findView(R.id.ib_clear).setOnClickListener(this);
        confirmButton = findView(R.id.bt_ok);
        confirmButton.setOnClickListener(this);
        // A duration of 0 applies the dimmed 0.4 alpha at once, matching the disabled state that
        // the watcher expects at the start.
        ViewPropertyAnimator.animate(confirmButton).setDuration(0L).alpha(0.4F).start();
        confirmButton.setEnabled(false);

        animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                listener.onUrlConfirmed(urlEditText.getText().toString());
                break;
            case R.id.ib_clear:
                urlEditText.setText("");
                break;
        }
    }

    public interface UrlSettingListener {
        void onUrlConfirmed(String url);
    }
}
