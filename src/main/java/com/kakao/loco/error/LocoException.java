/*
 * Checked exception that wraps another exception as its cause, as connectOrThrow does.
 */
package com.kakao.loco.error;

public class LocoException extends Exception {

    public LocoException(final Exception e) {
        super(e);
    }
}
