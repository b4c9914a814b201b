package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.group.chat.ui.activity.ChatRoomListActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;

/**
 * 채팅 목록으로 넘어가기.
 * (app scheme):chatting_plus
 */
public class ChattingPlusUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            Uri uri = intent.getData();
            if ("chatting_plus".equals(uri.getHost())) {
                IntentBuilder intentBuilder = new IntentBuilder();
                intentBuilder.add(GroupListActivity.createIntent(context));
                intentBuilder.add(ChatRoomListActivity.createIntent(context));
                return intentBuilder.build();
            }
        }
        return null;
    }
}
