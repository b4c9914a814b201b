/*
 * Starts a talk invite for SelectInviteMemberMethodActivity. After recording the TALK method and
 * an analytics event, it opens the com.kakao.talk picker for a result under the
 * InviteResultHandler's request code if installed version 4.0.2 passes the check. Otherwise, or if
 * that launch throws, it opens InviteMemberActivity with the handler's invite type.
 */
package com.kakao.group.ui.activity;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.log.Logger;

final class KakaoTalkInviteClickListener implements View.OnClickListener {
    private final SelectInviteMemberMethodActivity activity;

    private KakaoTalkInviteClickListener(SelectInviteMemberMethodActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SelectInviteMemberMethodActivity activity) {
        return new KakaoTalkInviteClickListener(activity);
    }

    @Override
    public void onClick(View v) {

        activity.inviteMethod = SelectInviteMemberMethodActivity.InviteMethod.TALK;
        AnalyticsManager.trackEvent(ResourceKeys.SELECT_INVITE_METHOD, ResourceKeys.KAKAOTALK_INVITE);

        InviteResultHandler inviteManager = activity.inviteManager;
        // The result of this launch comes back through onActivityResult with
        // inviteManager.requestCode, which InviteResultHandler.handleActivityResult matches.
        if (IntentUtils.isInstalledVersion("com.kakao.talk", "4.0.2")) {
            try {
                activity.startActivityForResult(IntentUtils.createTalkInviteIntent(), inviteManager.requestCode);
                // Only a successful launch returns here; either caught exception is logged and
                // execution falls through to the fallback screen.
                return;
            } catch (ActivityNotFoundException e) {
                Logger.error(e);
            } catch (SecurityException e) {
                Logger.error(e);
            }
        }
        activity.startActivity(InviteMemberActivity.newIntent(activity, inviteManager.inviteType));
    }
}
