/*
 * Error built from a percent and a duration. describe returns the transcoding-failed message and
 * needs a non-null context.
 */
package com.kakao.group.error;

import android.content.Context;

import com.kakao.group.R;

public class ProgressError extends AppThrowable implements ErrorMessageProvider {
    public ProgressError(int percent, long duration) {
        new StringBuilder("percent: ").append(percent).append(", duration: ").append(duration);
    }

    @Override
    public final String describe(Context context) {
        return context.getString(R.string.toast_error_for_transcoding_failed);
    }
}
