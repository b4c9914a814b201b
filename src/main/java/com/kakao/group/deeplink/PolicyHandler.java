/*
 * Maps a policy-host link with an accepted scheme to the policy guide screen alone, with no group
 * list added; anything else returns null.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.group.ui.activity.PolicyGuideActivity;
import com.kakao.group.util.IntentBuilder;

/**
 * policy/
 */
public class PolicyHandler implements UriHandler {

	@Override
	public final Intent resolve(Context context, final Intent intent) {
		if (intent != null && UriChecker.isValidScheme(intent.getData())) {
			Uri uri = intent.getData();

			if ("policy".equals(uri.getHost())) {
				IntentBuilder builder = new IntentBuilder();
				builder.add(PolicyGuideActivity.createIntent(context));
				return builder.build();
			}
		}

		return null;
	}

}
