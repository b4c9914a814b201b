/*
 * Resolves an update link into the single group-list intent built by createShowUpdateIntent, with
 * nothing stacked above it.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;

import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;

/**
 * 앱 업데이트
 * kakaogroup:update
 */
public class UpdateUriHandler implements UriHandler {

    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            if ("update".equals(intent.getData().getHost())) {
                IntentBuilder intentBuilder = new IntentBuilder();
                intentBuilder.add(GroupListActivity.createShowUpdateIntent(context));
                return intentBuilder.build();
            }
        }
        return null;
    }
}
