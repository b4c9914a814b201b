/*
 * Builds the back stack for an album link: the group list, then the album screen with an
 * is_redirected extra set to true. The album id is the first path segment. The group id comes
 * first from the incoming intent's extra and then from the URI query.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.ui.activity.AlbumMainActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.QueryUtils.UriQueryHolder;

/**
 * 앨범 상세
 * kakaogroup://album/album_id[?group_id=]
 *
 */
public class AlbumUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            Uri uri = intent.getData();

            if ("album".equals(uri.getHost()) && !uri.getPathSegments().isEmpty()) {

                String albumId = uri.getPathSegments().get(0);
                // -1 marks a missing extra; if the query gives no number either, -1 is passed to
                // the album screen as is.
                int groupId = intent.getIntExtra("group_id", -1);
                if (groupId == -1) {
                    UriQueryHolder queryHolder = new UriQueryHolder(uri.toString());
                    String groupIdString = queryHolder.parser.get("group_id");
                    // Only all-digit text is parsed: group_id=42 gives 42, while group_id=4x or an
                    // absent value keeps -1.
                    if (!TextUtils.isEmpty(groupIdString) && TextUtils.isDigitsOnly(groupIdString)) {
                        groupId = Integer.parseInt(groupIdString);
                    }
                }

                IntentBuilder intentBuilder = new IntentBuilder();
                intentBuilder.add(GroupListActivity.createIntent(context));
                intentBuilder.add(AlbumMainActivity.createIntent(context, groupId, albumId).putExtra("is_redirected", true));
                return intentBuilder.build();
            }
        }

        return null;
    }
}
