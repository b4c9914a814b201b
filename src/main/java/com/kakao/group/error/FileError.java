/*
 * Error for file-attachment limits. describe maps the stored code to a localized message. When no
 * context is passed, it reads the string through the application context. Codes other than
 * SIZE_EXCEEDED and COUNT_EXCEEDED get the unknown-error text.
 */
package com.kakao.group.error;

import android.content.Context;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;

public class FileError extends AppThrowable implements ErrorMessageProvider {
    private int errorCode;

    public FileError(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public final String describe(Context context) {
        Context ctx;
        if (context == null) {
            ctx = GlobalApplication.getAppContext();
        } else {
            ctx = context;
        }

        String message = null;
        switch (errorCode) {
            case FileErrorCode.SIZE_EXCEEDED:
                message = ctx.getString(R.string.warning_file_size_exceed);
                break;
            case FileErrorCode.COUNT_EXCEEDED:
                message = ctx.getString(R.string.warning_file_count_exceed);
                break;
            // Covers every other code, such as 0 or 3.
            default:
                message = ctx.getString(R.string.toast_for_unknown_error);
                break;
        }
        return message;
    }


    public static final class FileErrorCode {
        public static final int SIZE_EXCEEDED = 1;
        public static final int COUNT_EXCEEDED = 2;
        private static final int[] CODES;

        public static int[] getCodes() {
            // Returns a copy, so callers cannot change the shared array.
            return CODES.clone();
        }

        static {
            CODES = new int[]{SIZE_EXCEEDED, COUNT_EXCEEDED};
        }

        protected FileErrorCode() {
        }
    }
}
