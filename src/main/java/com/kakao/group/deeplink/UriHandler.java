/*
 * Contract for every handler: resolve returns the intent to launch for a link it recognizes, or
 * null otherwise.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;

public interface UriHandler {
    public Intent resolve(Context context, Intent intent);
}
