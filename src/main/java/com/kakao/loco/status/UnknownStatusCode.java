/*
 * Keeps the raw integer of a result code that matches no StatusCode constant.
 */
package com.kakao.loco.status;

public class UnknownStatusCode implements ResultCode {

    private final int value;

    public UnknownStatusCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
