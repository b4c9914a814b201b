/*
 * Implemented by objects that drop held state when reset() is called.
 */
package com.kakao.group.application;

public interface Resettable {
    void reset();
}
