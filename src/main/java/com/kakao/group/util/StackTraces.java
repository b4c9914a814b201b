package com.kakao.group.util;

/**
 * Text of a stack trace, one frame a line.
 */
public final class StackTraces {

    private StackTraces() {
    }

    public static String format(StackTraceElement[] stack) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement e : stack) {
            sb.append("\tat ").append(e).append('\n');
        }
        return sb.toString();
    }
}
