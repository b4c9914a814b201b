/*
 * For a posting-host link, hands the whole link URI to the group-picker screen as its only intent;
 * no scheme check is made, and other links return null.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;

import com.kakao.group.ui.activity.GroupListSelectorActivity;
import com.kakao.group.util.IntentBuilder;

public class PostingLinkHandler implements UriHandler {

	@Override
	public final Intent resolve(Context context, Intent intent) {

		if (intent.getData() != null && "posting".equals(intent.getData().getHost())) {
			IntentBuilder builder = new IntentBuilder();
			
			builder.add(GroupListSelectorActivity.createUriIntent(context, intent.getData()));

			return builder.build();
		}
		return null;
	}
}
