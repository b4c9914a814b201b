/*
 * Records the Facebook Messenger invite choice on SelectInviteMemberMethodActivity, logs it under
 * the select-invite-method analytics event, and then asks the activity for an invitation URL.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;

final class FacebookMessengerInviteClickListener implements View.OnClickListener {
    private final SelectInviteMemberMethodActivity activity;

    private FacebookMessengerInviteClickListener(SelectInviteMemberMethodActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SelectInviteMemberMethodActivity activity) {
        return new FacebookMessengerInviteClickListener(activity);
    }

    @Override
    public void onClick(View v) {

        // The method field is set first, so it holds FACEBOOK_MESSENGER by the time
        // requestInvitationUrl runs.
        activity.inviteMethod = SelectInviteMemberMethodActivity.InviteMethod.FACEBOOK_MESSENGER;
        AnalyticsManager.trackEvent(ResourceKeys.SELECT_INVITE_METHOD, ResourceKeys.FACEBOOK_MESSENGER_INVITE);

        activity.requestInvitationUrl();
    }
}
