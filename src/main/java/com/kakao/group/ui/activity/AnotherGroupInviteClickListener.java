/*
 * Records the another-group invite choice on SelectInviteMemberMethodActivity, logs it as a
 * select-invite-method analytics event, and then asks the activity for an invitation URL.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;

final class AnotherGroupInviteClickListener implements View.OnClickListener {
    private final SelectInviteMemberMethodActivity activity;

    private AnotherGroupInviteClickListener(SelectInviteMemberMethodActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SelectInviteMemberMethodActivity activity) {
        return new AnotherGroupInviteClickListener(activity);
    }

    @Override
    public void onClick(View v) {

        // The method field is written first, so it already holds ANOTHER_GROUP when
        // requestInvitationUrl runs on the same activity.
        activity.inviteMethod = SelectInviteMemberMethodActivity.InviteMethod.ANOTHER_GROUP;
        AnalyticsManager.trackEvent(ResourceKeys.SELECT_INVITE_METHOD, ResourceKeys.ANOTHER_GROUP_INVITE);

        activity.requestInvitationUrl();
    }
}
