/*
 * Shows the public and private group options as two checkable rows. A tap on the row that is not
 * checked notifies the PublicSettingListener, and a tap on the checked row does nothing. A click
 * never changes the check marks itself; the caller shows the choice with selectPublic or
 * selectPrivate.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.ui.widget.CheckableLinearLayout;

public class PublicSettingLayout extends BaseLayout implements View.OnClickListener {
    private final CheckableLinearLayout publicGroupCheck;
    private final CheckableLinearLayout privateGroupCheck;
    private PublicSettingListener listener;

    public PublicSettingLayout(Context context, PublicSettingListener listener) {
        super(context, R.layout.layout_group_public_setting);
        publicGroupCheck = (CheckableLinearLayout) findView(R.id.ctv_public_group);
        publicGroupCheck.setOnClickListener(this);
        privateGroupCheck = (CheckableLinearLayout) findView(R.id.ctv_private_group);
        privateGroupCheck.setOnClickListener(this);
        this.listener = listener;
    }

    /**
     * Checks one row and unchecks the other, so at most one option appears selected after either
     * call.
     */
    public final void selectPublic() {
        publicGroupCheck.setChecked(true);
        privateGroupCheck.setChecked(false);
    }

    public final void selectPrivate() {
        publicGroupCheck.setChecked(false);
        privateGroupCheck.setChecked(true);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_public_group: {
                // Read before any state change, so the listener hears only real switches and is
                // never told twice for the same option.
                if (!publicGroupCheck.isChecked()) {
                    listener.onPublicSelected();
                }
                break;
            }
            case R.id.ctv_private_group: {
                if (!privateGroupCheck.isChecked()) {
                    listener.onPrivateSelected();
                }
                break;
            }
        }
    }

    public interface PublicSettingListener {
        void onPublicSelected();
        void onPrivateSelected();
    }

}
