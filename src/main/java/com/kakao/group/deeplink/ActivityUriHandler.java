/*
 * Turns an "activities" deep link into a two-screen back stack, with the group list underneath and
 * the article detail on top. The article id is the first path segment, and the "comment" query
 * flag tells the detail screen whether to jump to the latest comment.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.ActivityDetailActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;

public class ActivityUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            Uri uri = intent.getData();

            if ("activities".equals(uri.getHost())) {
                // With no path segment the id stays null, and the handler falls through to return
                // null.
                String articleId = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
                // Boolean.valueOf yields true only for "true" in any letter case, so a missing or
                // other value means false.
                boolean isGoToLatestComment = Boolean.valueOf(uri.getQueryParameter("comment"));

                if (articleId != null) {
                    int groupId = intent.getIntExtra("group_id", 0);
                    // A group id of 0 means the extra was missing; the cache lookup is skipped and
                    // the detail screen gets a null group name.
                    GroupModel group = groupId != 0 ? GroupCache.getInstance().getGroup(groupId) : null;

                    IntentBuilder intentBuilder = new IntentBuilder();
                    intentBuilder.add(GroupListActivity.createIntent(context));
                    intentBuilder.add(ActivityDetailActivity.createIntent(context, groupId, group != null ? group.name : null, articleId, isGoToLatestComment));
                    return intentBuilder.build();
                }
            }
        }

        return null;
    }
}
