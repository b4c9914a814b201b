package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;

public interface UriHandler {
    public Intent resolve(Context context, Intent intent);

    /**
     * The intent of the screens this link opens, or null when the link is not this handler's.
     */
    default Intent createIntent(Context context, Intent intent) {
        return resolve(context, intent);
    }
}
