/*
 * Unchecked exception whose message reports that the user cancelled the upload; describe needs a
 * non-null context.
 */
package com.kakao.group.error;

import android.content.Context;

import com.kakao.group.R;

public class UploadCancelledException extends RuntimeException implements ErrorMessageProvider {
    @Override
    public final String describe(Context context) {
        return context.getString(R.string.toast_for_upload_cancelled_by_user);
    }
}
