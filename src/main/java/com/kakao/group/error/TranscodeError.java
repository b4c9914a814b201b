/*
 * Error holding a code and a reason; describe returns the transcoding-failed message and needs a
 * non-null context.
 */
package com.kakao.group.error;

import android.content.Context;

import com.kakao.group.R;

public class TranscodeError extends AppThrowable implements ErrorMessageProvider {
    private final int code;
    private final String reason;

    public TranscodeError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public final String describe(Context context) {
        return context.getString(R.string.toast_error_for_transcoding_failed);
    }
}
