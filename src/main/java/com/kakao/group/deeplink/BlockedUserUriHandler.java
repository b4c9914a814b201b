/*
 * Opens the blocked-user management screen for a blocked_user link and copies the incoming
 * intent's extras onto it. The host is checked but not the scheme, and no group list is pushed
 * beneath the screen.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;

import com.kakao.group.ui.activity.BlockedUserActivity;
import com.kakao.group.util.IntentBuilder;

/**
 * 차단한 사용자 관리 화면 진입
 * kakaogroup:blocked_user
 */
public class BlockedUserUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent.getData() != null && "blocked_user".equals(intent.getData().getHost())) {
            IntentBuilder intentBuilder = new IntentBuilder();
            Intent blockedUserIntent = BlockedUserActivity.createIntent(context);
            blockedUserIntent.putExtras(intent);
            intentBuilder.add(blockedUserIntent);
            return intentBuilder.build();
        } else {
            return null;
        }
    }
}
