/*
 * Resolves a write link carrying group_id and event_id into the group list, the group's home on
 * its activity tab, and the article writer for that event, in that order. The optional title query
 * parameter becomes the group name passed to the group home.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.ui.activity.WriteArticleActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.QueryUtils.QueryParser;

/**
 * 그룹 홈을 거쳐 글쓰기 화면 진입
 * kakaogroup:write[?group_id=&event_id=]
 */
public class WriteUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            Uri uri = intent.getData();
            if ("write".equals(uri.getHost())) {
                QueryParser parser = new QueryParser(uri.getEncodedQuery());
                // Both parameters must be present; otherwise the link resolves to null.
                if (parser.has("group_id") && parser.has("event_id")) {

                    String groupId = parser.get("group_id");
                    String eventId = parser.get("event_id");
                    String title = parser.get("title");

                    int groupIdValue;
                    // A non-numeric group_id such as "x1" makes the whole link resolve to null
                    // instead of a partial stack.
                    try {
                        groupIdValue = Integer.parseInt(groupId);
                    } catch (NumberFormatException e) {
                        return null;
                    }

                    IntentBuilder intentBuilder = new IntentBuilder();
                    intentBuilder.add(GroupListActivity.createIntent(context));
                    intentBuilder.add(GroupMainActivity.createIntent(context, groupIdValue, title, GroupMainActivity.Tab.ACTIVITY, true));
                    intentBuilder.add(WriteArticleActivity.createEventIntent(context, groupIdValue, eventId));

                    return intentBuilder.build();
                }
            }
        }
        return null;
    }
}
