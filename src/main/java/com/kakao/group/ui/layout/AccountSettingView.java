/*
 * Shows the signed-in account name and turns taps on the logout and delete-account rows into calls
 * on a listener. A logout tap also records an analytics event after the listener has run.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.manager.AnalyticsManager;

public class AccountSettingView extends BaseLayout implements View.OnClickListener {
    /**
     * Set by the owner after construction; while it is null, taps on both rows are ignored, and
     * the logout event is not recorded either.
     */
    public AccountSettingListener listener;

    public interface AccountSettingListener {
        void onLogout();

        void onDeleteAccount();
    }

    public AccountSettingView(Context context) {
        super(context, R.layout.layout_account_setting);
        TextView email = findView(R.id.tv_email);
        // The name is read once here, so a later account change is not shown until the view is
        // rebuilt.
        email.setText(AccountManager.getInstance().getAccountName());

        rootView.findViewById(R.id.vg_logout).setOnClickListener(this);
        rootView.findViewById(R.id.vg_delete_account).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.vg_logout: {
                listener.onLogout();
                AnalyticsManager.trackEvent(ResourceKeys.trackingCategory, ResourceKeys.logoutAction);
                break;
            }
            case R.id.vg_delete_account: {
                listener.onDeleteAccount();
                break;
            }
        }
    }
}
