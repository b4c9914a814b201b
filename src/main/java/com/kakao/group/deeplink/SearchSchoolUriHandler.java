/*
 * Opens a school search web page inside the app for a searchSchool link, above the group list. The
 * title comes from a string resource, and the URL is an API URL joined from two EncodedConstants
 * path parts. Only the host is checked, not the scheme, and the query is ignored.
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
 * 학교 검색
 * kakaogroup://searchSchool
 *
 */
public class SearchSchoolUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent.getData() != null && "searchSchool".equals(intent.getData().getHost())) {
            IntentBuilder intentBuilder = new IntentBuilder();
            intentBuilder.add(GroupListActivity.createIntent(context));
            intentBuilder.add(NativeNetworkWebViewActivity.createIntent(
                    context,
                    context.getString(R.string.title_search_school),
                    UrlBuilder.buildApiUrl(UrlBuilder.joinPath(EncodedConstants.PATH_SEARCH_SCHOOL_BASE, EncodedConstants.PATH_SEARCH_SCHOOL))
            ));
            return intentBuilder.build();
        } else {
            return null;
        }
    }
}
