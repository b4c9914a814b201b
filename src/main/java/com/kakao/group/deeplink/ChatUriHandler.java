/*
 * Opens a chat room from a chat link that carries a cid query parameter, stacking the group list,
 * the chat room list and the room itself. The cid is parsed as a long client chat id.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.group.chat.ui.activity.ChatRoomListActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.QueryUtils.QueryParser;

/**
 * 채팅방으로 넘어가기.
 * kakaogroup:chat/?cid=
 */
public class ChatUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            Uri uri = intent.getData();
            if ("chat".equals(uri.getHost())) {
                QueryParser parser = new QueryParser(uri.getEncodedQuery());
                // Without cid the link resolves to null. If cid is empty or non-numeric,
                // Long.valueOf throws and the stack still builds but ends at the room list;
                // cid=123 opens room 123.
                if (parser.has("cid")) {

                    String clientChatId = parser.get("cid");

                    IntentBuilder intentBuilder = new IntentBuilder();
                    intentBuilder.add(GroupListActivity.createIntent(context));
                    intentBuilder.add(ChatRoomListActivity.createIntent(context));
                    try {
                        intentBuilder.add(ChatRoomActivity.createIntent(context, Long.valueOf(clientChatId)));
                    } catch (NumberFormatException e) {
                        // a non-numeric cid opens the chat room list only
                    }

                    return intentBuilder.build();
                }
            }
        }
        return null;
    }
}
