/*
 * Resolves an invitations link to the group list followed by a join-group popup for the numeric
 * group id in the first path segment. Links with another host or a scheme that UriChecker does not
 * accept give null.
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
 * invitations/{GROUP_ID}
 */
public class InvitationsHandler implements UriHandler {

	@Override
	public final Intent resolve(Context context, final Intent intent) {
		if (intent != null && UriChecker.isValidScheme(intent.getData())) {
			Uri uri = intent.getData();
			if ("invitations".equals(uri.getHost())) {

				// Only the first segment is read, so invitations/12/extra still targets group 12;
				// no segment leaves groupId null.
				String groupId = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);

				IntentBuilder builder = new IntentBuilder();
				builder.add(GroupListActivity.createIntent(context));
				if (!TextUtils.isEmpty(groupId)) {
					try {
						builder.add(JoinGroupActivity.createGroupIntent(context, Integer.valueOf(groupId)));
					} catch (NumberFormatException e) {
						// A non-numeric id opens the group list only.
					}
				}
				return builder.build();
			}
		}
		return null;
	}
}
