package com.kakao.group.util.d;

/**
 * Older name of the app's logger: everything comes from {@link com.kakao.group.util.log.Logger}.
 */
public class Logger extends com.kakao.group.util.log.Logger {
}
