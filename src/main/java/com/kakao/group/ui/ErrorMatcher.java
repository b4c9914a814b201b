/*
 * Single-method test reporting whether a given Throwable matches some condition.
 */
package com.kakao.group.ui;

public interface ErrorMatcher {
    boolean matches(Throwable error);
}
