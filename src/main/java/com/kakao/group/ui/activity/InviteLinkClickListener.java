/*
 * Records the invite-link choice on SelectInviteMemberMethodActivity, logs it as a
 * select-invite-method analytics event, and then asks the activity for an invitation URL.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;

final class InviteLinkClickListener implements View.OnClickListener {
    private final SelectInviteMemberMethodActivity activity;

    private InviteLinkClickListener(SelectInviteMemberMethodActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SelectInviteMemberMethodActivity activity) {
        return new InviteLinkClickListener(activity);
    }

    @Override
    public void onClick(View v) {

        // Writing the field before the request means requestInvitationUrl runs with INVITE_LINK
        // already set.
        activity.inviteMethod = SelectInviteMemberMethodActivity.InviteMethod.INVITE_LINK;
        AnalyticsManager.trackEvent(ResourceKeys.SELECT_INVITE_METHOD, ResourceKeys.INVITE_LINK);

        activity.requestInvitationUrl();
    }
}
