/*
 * For a kakaoshare-host link, opens the group-picker with the text extra when it is non-empty,
 * passing true where the system text share passes false, and otherwise just the group list; other
 * links return null.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.GroupListSelectorActivity;
import com.kakao.group.util.IntentBuilder;

public class ShareHandler implements UriHandler {

	@Override
	public final Intent resolve(Context context, Intent intent) {

		if (intent.getData() != null && "kakaoshare".equals(intent.getData().getHost())) {
			IntentBuilder builder = new IntentBuilder();
			String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (!TextUtils.isEmpty(sharedText)) {
				builder.add(GroupListSelectorActivity.createTextIntent(context, sharedText, true));
			} else {
				builder.add(GroupListActivity.createIntent(context));
			}
			return builder.build();
		}
		return null;
	}
}
