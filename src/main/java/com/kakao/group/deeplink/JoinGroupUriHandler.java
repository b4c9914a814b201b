/*
 * Turns an apply link into the group list plus the join-application popup for the group named by
 * the first path segment. With no segment it returns null.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.util.IntentBuilder;

import java.util.List;

/**
 * 가입백버튼
 * kakaogroup://apply/[groupId]
 */
public class JoinGroupUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            if ("apply".equals(intent.getData().getHost())) {
                List<String> path = intent.getData().getPathSegments();
                if (path.size() <= 0) {
                    return null;
                } else {
                    String groupId = path.get(0);

                    IntentBuilder intentBuilder = new IntentBuilder();
                    intentBuilder.add(GroupListActivity.createIntent(context));
                    // An empty id skips the popup and a non-numeric one is caught below, so both
                    // leave only the group list, while apply/31 opens the form for group 31.
                    if (!TextUtils.isEmpty(groupId)) {
                        try {
                            intentBuilder.add(JoinGroupActivity.createApplyIntent(context, Integer.valueOf(groupId)));
                        } catch (NumberFormatException e) {
                            // non-numeric group id: open the group list only
                        }
                    }

                    return intentBuilder.build();
                }
            }
        }
        return null;
    }
}
