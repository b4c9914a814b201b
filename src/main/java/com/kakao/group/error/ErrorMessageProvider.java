/*
 * Contract for errors that can describe themselves as user-facing text.
 */
package com.kakao.group.error;

import android.content.Context;

public interface ErrorMessageProvider {
    String describe(Context context);
}
