/*
 * Opens an event web view for an events link whose first path segment is a numeric event id, with
 * the page URL taken from a query parameter named by EncodedConstants. The group list is stacked
 * beneath it, and only the host is checked, not the scheme.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.ui.activity.EventWebViewActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.QueryUtils.QueryParser;

import java.util.List;

/**
 * 이벤트 웹뷰
 * kakaogroup://events/{id}
 */
public class EventUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        boolean isValidData = intent.getData() != null && "events".equals(intent.getData().getHost());
        if (isValidData) {
            List<String> path = intent.getData().getPathSegments();
            if (path.size() <= 0) {
                return null;
            } else {
                QueryParser parser = new QueryParser(intent.getData().getEncodedQuery());
                String eventId = path.get(0);

                // Non-numeric ids such as "abc" resolve to null, while "12" opens event 12. The
                // URL is not checked here and may be absent.
                if (!TextUtils.isEmpty(eventId) && TextUtils.isDigitsOnly(eventId)) {
                    String url = parser.get(EncodedConstants.PARAM_EVENT_URL);

                    IntentBuilder intentBuilder = new IntentBuilder();
                    intentBuilder.add(GroupListActivity.createIntent(context));
                    intentBuilder.add(EventWebViewActivity.createIntent(context, url, Integer.valueOf(eventId)));
                    return intentBuilder.build();
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }
}
