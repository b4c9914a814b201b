/*
 * Records the KakaoStory invite choice on SelectInviteMemberMethodActivity, logs it as a
 * select-invite-method analytics event, and then asks the activity for an invitation URL.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;

final class KakaoStoryInviteClickListener implements View.OnClickListener {
    private final SelectInviteMemberMethodActivity activity;

    private KakaoStoryInviteClickListener(SelectInviteMemberMethodActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SelectInviteMemberMethodActivity activity) {
        return new KakaoStoryInviteClickListener(activity);
    }

    @Override
    public void onClick(View v) {

        // The field is written first, so requestInvitationUrl runs with KAKAOSTORY as the chosen
        // method.
        activity.inviteMethod = SelectInviteMemberMethodActivity.InviteMethod.KAKAOSTORY;
        AnalyticsManager.trackEvent(ResourceKeys.SELECT_INVITE_METHOD, ResourceKeys.KAKAOSTORY_INVITE);

        activity.requestInvitationUrl();
    }
}
