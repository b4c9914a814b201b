/*
 * Single-method contract for objects that expose a no-argument refresh call.
 */
package com.kakao.group.ui;

public interface Refreshable {
    void refresh();
}
