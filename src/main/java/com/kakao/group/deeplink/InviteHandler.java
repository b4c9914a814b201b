/*
 * Resolves an invite link to the group list, always. A join popup follows only when the first path
 * segment is all digits, and any other host or unaccepted scheme gives null.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.util.IntentBuilder;

/**
 * invite/{GROUP_ID}
 */
public class InviteHandler implements UriHandler {

	@Override
	public final Intent resolve(Context context, final Intent intent) {
		if (intent != null && UriChecker.isValidScheme(intent.getData())) {
			Uri uri = intent.getData();
			if ("invite".equals(uri.getHost())) {

				String groupId = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);

				IntentBuilder builder = new IntentBuilder();
				builder.add(GroupListActivity.createIntent(context));
				// isDigitsOnly rejects signs and letters, so invite/abc opens the group list
				// alone.
				if (!TextUtils.isEmpty(groupId) && TextUtils.isDigitsOnly(groupId)) {
					builder.add(JoinGroupActivity.createGroupIntent(context, Integer.valueOf(groupId)));
				}
				return builder.build();
			}
		}
		return null;
	}
}
