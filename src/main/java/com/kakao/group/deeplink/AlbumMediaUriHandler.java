/*
 * Resolves an album_media link into the group list with a full-screen media viewer above it,
 * taking the media id from the first path segment.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.group.ui.activity.AlbumMediaFullViewActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;

/**
 * 앨범 미디어 상세
 * kakaogroup://album_media/media_id
 */
public class AlbumMediaUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            Uri uri = intent.getData();

            // A link with no path segment carries no media id, so it yields null and builds no
            // viewer.
            if ("album_media".equals(uri.getHost()) && !uri.getPathSegments().isEmpty()) {
                String mediaId = uri.getPathSegments().get(0);

                IntentBuilder intentBuilder = new IntentBuilder();
                intentBuilder.add(GroupListActivity.createIntent(context));
                intentBuilder.add(AlbumMediaFullViewActivity.createViewIntent(context, mediaId));
                return intentBuilder.build();
            }
        }

        return null;
    }
}
