/*
 * Resolves a createGroup link carrying chatId into the group list plus, for a positive chat id,
 * the member-group creation screen pre-filled with the title query parameter. Before the host is
 * compared, the scheme must be allowed and the host must be non-empty.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.ui.activity.CreateGroupMemberActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.QueryUtils.QueryParser;

/**
 * 멤버 그룹 만들기 화면
 * kakaogroup://createGroup?chatId=&title=그룹명
 */
public class CreateGroupUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        boolean isValidData = intent != null && UriChecker.isValidScheme(intent.getData()) && !TextUtils.isEmpty(intent.getData().getHost());
        if (isValidData) {
            Uri uri = intent.getData();
            if ("createGroup".equals(uri.getHost())) {
                QueryParser parser = new QueryParser(uri.getEncodedQuery());
                // Without chatId the result is null. With chatId present but empty, zero or
                // negative, only the group list is opened.
                if (parser.has("chatId")) {

                    String clientChatId = parser.get("chatId");
                    String groupTitle = parser.get("title");

                    IntentBuilder intentBuilder = new IntentBuilder();
                    intentBuilder.add(GroupListActivity.createIntent(context));
                    if (!TextUtils.isEmpty(clientChatId)) {
                        if (Long.valueOf(clientChatId) > 0) {
                            intentBuilder.addTop(CreateGroupMemberActivity.createIntent(context, Long.valueOf(clientChatId), groupTitle, null));
                        }
                    }

                    return intentBuilder.build();
                }
            }
        }

        return null;
    }
}
