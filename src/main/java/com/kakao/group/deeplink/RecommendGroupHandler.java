/*
 * Forwards a recommendGroup link with at least one path segment to the recommend-receive screen,
 * which gets the original URI as its data, after the group list; a bare host or other link gives
 * null.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;

import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.RecommendGroupReceiveActivity;
import com.kakao.group.util.IntentBuilder;

public class RecommendGroupHandler implements UriHandler {

    @Override
    public final Intent resolve(Context context, Intent intent) {

        if (intent.getData() != null && "recommendGroup".equals(intent.getData().getHost())) {
            if (intent.getData().getPathSegments().size() > 0) {
                IntentBuilder builder = new IntentBuilder();
                builder.add(GroupListActivity.createIntent(context));
                builder.add(new Intent(context, RecommendGroupReceiveActivity.class).setData(intent.getData()));

                return builder.build();
            }
        }
        return null;
    }
}
