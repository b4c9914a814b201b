/*
 * Resolves a notices link either to the general notice list or, when an id query parameter is
 * present, to that single notice, always opening a group-list screen first.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.NoticeActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.uri.QueryParser;

/**
 * notices?id={NOTICE_ID}
 */
public class NoticeHandler implements UriHandler {

	@Override
	public final Intent resolve(Context context, final Intent intent) {
		if (intent != null && UriChecker.isValidScheme(intent.getData())) {
			Uri uri = intent.getData();
			if ("notices".equals(uri.getHost())) {
				IntentBuilder builder = new IntentBuilder();

				QueryParser query = new QueryParser(uri.getEncodedQuery());
				// Without id the plain group list intent is used; with id a push-specific group
				// list intent is used, and the id is passed through as an unparsed string.
				if (!query.has("id")) {
					builder.add(GroupListActivity.createIntent(context));
					builder.add(new Intent(context, NoticeActivity.class));

				} else {
					String noticeId = query.get("id");
					builder.add(GroupListActivity.createNoticeFromPushIntent(context));
					builder.add(NoticeActivity.newIntent(context, noticeId));
				}
				return builder.build();
			}
		}
		return null;
	}
}
