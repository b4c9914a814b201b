/*
 * Contract for any class that can report its screen name as a string.
 */
package com.kakao.group.ui.activity.base;

public interface ScreenNamed {
    String getScreenName();
}
