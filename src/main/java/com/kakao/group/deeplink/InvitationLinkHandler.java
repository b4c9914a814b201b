/*
 * Turns an invitation link into an intent that opens the group list. When the link carries a
 * usable group id or invitation code, a join-group popup is added. App-scheme links with the
 * invitation_link host are read from their query, and group_id is used before code when both are
 * present. Web http or https links take the code from the path instead, and unmatched links yield
 * null.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.uri.QueryParser;

import java.util.List;

/**
 * group_id나 code 형식의 Invitation URI 모두 처리
 * invitation_link 호스트 또는 http(s) 링크
 */
public class InvitationLinkHandler implements UriHandler {

	@Override
	public final Intent resolve(Context context, final Intent intent) {
		if (intent != null) {
			Uri data = intent.getData();

			if (data != null) {
				if (UriChecker.isValidScheme(data)) {
					if ("invitation_link".equals(data.getHost())) {
						QueryParser query = new QueryParser(data.getEncodedQuery());
						if (query.has("group_id")) {
							String group_id = query.get("group_id");
							// Only a non-empty, all-digit id is accepted; any other group_id
							// returns null rather than falling back to code.
							if (!TextUtils.isEmpty(group_id) && TextUtils.isDigitsOnly(group_id)) {
								int chatRoomId = Integer.parseInt(group_id);
								IntentBuilder builder = new IntentBuilder();
								builder.add(GroupListActivity.createIntent(context));
								builder.add(JoinGroupActivity.createGroupTypeIntent(context, chatRoomId));
								return builder.build();
							}
							return null;
						} else if (query.has("code")) {
							String code = query.get("code");
							return buildCodeIntent(context, code);
						}
					}
				} else if ("http".equalsIgnoreCase(data.getScheme()) || "https".equalsIgnoreCase(data.getScheme())) {
					// web link: the last path segment is the invitation code
					List<String> segments = data.getPathSegments();
					// Exactly two segments are required, e.g. /x/ABC gives the code ABC; one or
					// three segments return null.
					if (segments != null && segments.size() == 2) {
						return buildCodeIntent(context, data.getLastPathSegment());
					}
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Always includes the group list; an empty or null code adds no join popup.
	 */
	private static Intent buildCodeIntent(Context context, String code) {
		IntentBuilder builder = new IntentBuilder();
		builder.add(GroupListActivity.createIntent(context));
		if (!TextUtils.isEmpty(code)) {
			builder.add(JoinGroupActivity.createInvitationIntent(context, code));
		}
		return builder.build();
	}
}
