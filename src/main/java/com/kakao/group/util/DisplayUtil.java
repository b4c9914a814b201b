package com.kakao.group.util;

/**
 * Older name of {@link DisplayUtils}.
 */
public final class DisplayUtil extends DisplayUtils {

    private DisplayUtil() {
    }
}
