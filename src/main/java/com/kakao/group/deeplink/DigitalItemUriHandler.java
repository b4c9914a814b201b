/*
 * Opens the digital item store above the group list from either a digitalItem or a digitalItems
 * link. The optional did query parameter names the tab the store opens on.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.digital_item.activity.StoreMainActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.QueryUtils.QueryParser;

/**
 * 디지털 아이템 스토어 메인
 * kakaogroup://digitalItems[/?did=]
 * kakaogroup://digitalItem[/?did=]
 */

public class DigitalItemUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            Uri uri = intent.getData();
            String host = uri.getHost();
            // Any other host ends here with null, and both spellings lead to the same screen.
            if (!("digitalItem".equals(host) || "digitalItems".equals(host))) {
                return null;
            }

            QueryParser parser = new QueryParser(uri.getEncodedQuery());
            // Without did, the store receives an empty string as the tab name.
            String selectedTabName = "";
            if (parser.has("did")) {
                selectedTabName = parser.get("did");
            }

            IntentBuilder intentBuilder = new IntentBuilder();
            intentBuilder.add(GroupListActivity.createIntent(context));
            intentBuilder.add(StoreMainActivity.createIntent(context, selectedTabName));

            return intentBuilder.build();
        }

        return null;
    }
}
