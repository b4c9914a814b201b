/*
 * Declares an interface with no methods or constants.
 */
package com.kakao.api;

public interface KakaoCallback {
}
