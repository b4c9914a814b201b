/*
 * Records an analytics screen view and shows a view with two setting entries. The activity acts as
 * the view's listener and opens either the general notification settings or the per-group
 * notification settings on click.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.NotificationGatewayView;

public class NotificationGatewayActivity extends BaseActivity2 implements NotificationGatewayView.GatewayListener {

    private NotificationGatewayView layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.trackScreen(ResourceKeys.NOTIFICATION_GATEWAY_SCREEN);

        // The activity is passed both as the view's context and as its GatewayListener.
        layout = new NotificationGatewayView(this, this);
        setContentView(layout.rootView);
    }

    @Override
    public final void onAlarmClick() {
        startActivity(new Intent(this, NotificationSettingActivity.class));
    }

    @Override
    public final void onAlarmByGroupClick() {
        startActivity(new Intent(this, GroupNotificationSettingActivity.class));
    }
}
