/*
 * Image-handling error whose code selects the user message. The no-arg constructor picks the code
 * itself from the free space in the cache's temporary directory. describe falls back to the
 * application context when given null.
 */
package com.kakao.group.error;

import android.content.Context;

import com.kakao.group.R;
import com.kakao.group.application.CacheManager;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.util.ImageUtils;

public class ImageError extends BaseAppError {
    private int errorCode;

    public ImageError(int errorCode) {
        this.errorCode = errorCode;
    }

    public ImageError() {
        // Integer division by 1048576: any value below 1048576 gives 0 and so LOW_STORAGE. For
        // example, 900000 → 0 → LOW_STORAGE, and 5000000 → 4 → UNKNOWN.
        this(ImageUtils.getAvailableSpace(CacheManager.getInstance().getTmpDir()) / 1048576L < 1L?
                ImageErrorCode.LOW_STORAGE: ImageErrorCode.UNKNOWN);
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
            // STORAGE_FULL and LOW_STORAGE share one message. UNKNOWN and any unlisted code fall
            // to the default.
            case ImageErrorCode.STORAGE_FULL:
            case ImageErrorCode.LOW_STORAGE:
                message = ctx.getString(R.string.toast_for_image_not_enough_space);
                break;
            case ImageErrorCode.FILE_NOT_FOUND:
                message = ctx.getString(R.string.toast_for_image_cannot_find_file);
                break;
            default:
                message = ctx.getString(R.string.toast_for_unknown_error);
                break;
        }
        return message;
    }


    public static final class ImageErrorCode {
        public static final int UNKNOWN = 1;
        public static final int LOW_STORAGE = 2;
        public static final int FILE_NOT_FOUND = 3;
        public static final int STORAGE_FULL = 4;
        private static final int[] CODES;

        public static int[] getCodes() {
            // Returns a copy, so the shared array stays unchanged.
            return CODES.clone();
        }

        static {
            CODES = new int[]{UNKNOWN, LOW_STORAGE, FILE_NOT_FOUND, STORAGE_FULL};
        }

        protected ImageErrorCode() {
        }
    }
}
