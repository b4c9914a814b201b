/*
 * Opens a group's home on its member tab, above the group list, from a members link carrying a
 * group_id query parameter. The id is taken from the intent extra first, then from the query. A
 * cached group supplies its name; otherwise the tab opens by id with no name.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.QueryUtils.QueryParser;

/**
 * 멤버 관리 화면 진입
 * kakaogroup:members/?group_id=xxx
 */
public class MembersUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            Uri uri = intent.getData();

            if ("members".equals(intent.getData().getHost())) {
                QueryParser parser = new QueryParser(uri.getEncodedQuery());

                // The query parameter must be present even when the extra already holds the id.
                if (parser.has("group_id")) {
                    IntentBuilder intentBuilder = new IntentBuilder();
                    intentBuilder.add(GroupListActivity.createIntent(context));

                    // 0 means there is no extra, so a zero value falls back to the query.
                    int groupId = intent.getIntExtra("group_id", 0);
                    if (groupId == 0) {
                        String groupIdString = parser.get("group_id");
                        if (!TextUtils.isEmpty(groupIdString)) {
                            // parseInt rejects text such as "abc", and the catch leaves the id at
                            // 0.
                            try {
                                groupId = Integer.parseInt(groupIdString);
                            } catch (NumberFormatException e) {
                                groupId = 0;
                            }
                        }
                    }

                    GroupModel group = null;
                    if (groupId != 0) {
                        group = GroupCache.getInstance().getGroup(groupId);
                    }

                    if (group != null) {
                        intentBuilder.add(GroupMainActivity.createIntent(context, group.id, group.name, GroupMainActivity.Tab.MEMBER, true));
                    } else {
                        // If the id is still 0, only the group list is returned.
                        if (groupId != 0) {
                            intentBuilder.add(GroupMainActivity.createIntent(context, groupId, null, GroupMainActivity.Tab.MEMBER, true));
                        }
                    }

                    return intentBuilder.build();
                }
            }
        }
        return null;
    }
}
