/*
 * Records the SMS invite choice on SelectInviteMemberMethodActivity, logs it as a
 * select-invite-method analytics event, and then asks the activity for an invitation URL.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;

final class SmsInviteClickListener implements View.OnClickListener {
    private final SelectInviteMemberMethodActivity activity;

    private SmsInviteClickListener(SelectInviteMemberMethodActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SelectInviteMemberMethodActivity activity) {
        return new SmsInviteClickListener(activity);
    }

    @Override
    public void onClick(View v) {

        // The field is written before the request, so requestInvitationUrl runs with SMS set.
        activity.inviteMethod = SelectInviteMemberMethodActivity.InviteMethod.SMS;
        AnalyticsManager.trackEvent(ResourceKeys.SELECT_INVITE_METHOD, ResourceKeys.SMS_INVITE);

        activity.requestInvitationUrl();
    }
}
