package com.kakao.group.error;

import android.content.Context;

import com.kakao.group.R;

/**
 * Error shown with the kage-failure string; describe needs a non-null context.
 */
public class KageFailedError extends AppThrowable implements ErrorMessageProvider {
    @Override
    public String describe(Context context) {
        return context.getString(R.string.toast_error_for_kage_failed);
    }
}
