package com.kakao.group.util;

import com.kakao.group.R;
import com.kakao.group.model.ReactableModel;

/**
 * The small icon that shows a member's emotion in the emotion and notification lists.
 */
public final class EmotionUtils {
    private EmotionUtils() {
    }

    /** 0 (no image) for a null or unknown emotion. */
    public static int getIconResId(ReactableModel.EmotionType type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case LIKE:
                return R.drawable.btn_on_emotion01_like;
            case FUNNY:
                return R.drawable.btn_on_emotion02_funny;
            case COOL:
                return R.drawable.btn_on_emotion03_cool;
            case CHEERUP:
                return R.drawable.btn_on_emotion04_cheerup;
            case NOWAY:
                return R.drawable.btn_on_emotion05_noway;
            default:
                return 0;
        }
    }

}
