/*
 * KageFailedError whose describe returns the transcoding-failed message instead of the
 * kage-failure one.
 */
package com.kakao.group.error;

import android.content.Context;

import com.kakao.group.R;

public class TranscodingFailedError extends KageFailedError {

    @Override
    public final String describe(Context context) {
        return context.getString(R.string.toast_error_for_transcoding_failed);
    }
}
