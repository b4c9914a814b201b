/*
 * For a link whose host is moveGameGroups, builds the group list plus an in-app web view. The web
 * view is titled with the game group list string and points at an API URL joined from two stored
 * path constants; any other link gives null.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.NativeNetworkWebViewActivity;
import com.kakao.group.util.IntentBuilder;

/**
 * moveGameGroups/
 */
public class MoveGameGroupHandler implements UriHandler {

	@Override
	public final Intent resolve(Context context, Intent intent) {

		// No scheme check is made here; only the host decides.
		if (intent.getData() != null && "moveGameGroups".equals(intent.getData().getHost())) {
			IntentBuilder builder = new IntentBuilder();
			builder.add(GroupListActivity.createIntent(context));
			builder.add(NativeNetworkWebViewActivity.createIntent(context, context.getString(R.string.title_game_group_list), UrlBuilder.buildApiUrl(
					UrlBuilder.joinPath(EncodedConstants.encodedString244, EncodedConstants.encodedString305))));

			return builder.build();
		}
		return null;
	}
}
