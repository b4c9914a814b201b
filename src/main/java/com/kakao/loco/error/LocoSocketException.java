package com.kakao.loco.error;

import java.net.SocketException;

/**
 * The base class of the loco socket exceptions.
 */
public class LocoSocketException extends SocketException {

    /**
     * Leaves the detail message null for subclasses that set none.
     */
    protected LocoSocketException() {
        /* empty for subclasses */
    }

    public LocoSocketException(final String msg) {
        super(msg);
    }
}
