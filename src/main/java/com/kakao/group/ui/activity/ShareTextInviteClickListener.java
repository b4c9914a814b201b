/*
 * Records the share-text invite choice on SelectInviteMemberMethodActivity, logs it as a
 * select-invite-method analytics event, and then asks the activity for an invitation URL.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;

final class ShareTextInviteClickListener implements View.OnClickListener {
    private final SelectInviteMemberMethodActivity activity;

    private ShareTextInviteClickListener(SelectInviteMemberMethodActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SelectInviteMemberMethodActivity activity) {
        return new ShareTextInviteClickListener(activity);
    }

    @Override
    public void onClick(View v) {

        // Because the field is set first, requestInvitationUrl runs with SHARE_TEXT as the chosen
        // method.
        activity.inviteMethod = SelectInviteMemberMethodActivity.InviteMethod.SHARE_TEXT;
        AnalyticsManager.trackEvent(ResourceKeys.SELECT_INVITE_METHOD, ResourceKeys.SHARE_TEXT_INVITE);

        activity.requestInvitationUrl();
    }
}
