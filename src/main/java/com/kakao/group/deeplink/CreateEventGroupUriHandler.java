/*
 * Handles two hosts with one stack, the group list plus a creation screen. create_event_group
 * opens event-group creation for a numeric group id, and createGroup opens group creation seeded
 * with a title. Query keys come from EncodedConstants, and only the presence of data is checked,
 * not the scheme.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.ui.activity.CreateGroupActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.QueryUtils.QueryParser;

/**
 * 이벤트 그룹 만들기 화면 or 멤버 그룹 만들기 화면
 * kakaogroup://create_event_group, kakaogroup://createGroup
 */
public class CreateEventGroupUriHandler implements UriHandler {

    @Override
    public final Intent resolve(Context context, Intent intent) {

        if (intent.getData() != null) {
            String host = intent.getData().getHost();
            if ("create_event_group".equals(host) || "createGroup".equals(host)) {
                QueryParser parser = new QueryParser(intent.getData().getEncodedQuery());
                IntentBuilder intentBuilder = new IntentBuilder();
                intentBuilder.add(GroupListActivity.createIntent(context));
                if ("create_event_group".equals(intent.getData().getHost())) {
                    String groupId = parser.get(EncodedConstants.PARAM_GROUP_ID);
                    // A missing or non-numeric group id adds no creation screen, so the link just
                    // opens the group list.
                    if (!TextUtils.isEmpty(groupId) && TextUtils.isDigitsOnly(groupId)) {
                        intentBuilder.addTop(CreateGroupActivity.createEventIntent(context, Integer.valueOf(groupId)));
                    }
                }
                else {
                    // The title is not checked here and is handed to the creation screen exactly
                    // as parsed.
                    String groupTitle = parser.get(EncodedConstants.PARAM_GROUP_TITLE);
                    intentBuilder.addTop(CreateGroupActivity.createGroupIconIntent(context, groupTitle));
                }
                return intentBuilder.build();
            }
        }
        return null;
    }
}
