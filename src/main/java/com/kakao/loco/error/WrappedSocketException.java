package com.kakao.loco.error;

/**
 * A socket exception carrying the message of another exception.
 */
public class WrappedSocketException extends LocoSocketException {

    /**
     * Only e's message is copied. e is not chained as the cause, so its stack trace is not kept.
     */
    public WrappedSocketException(final Exception e) {
        super(e.getMessage());
    }
}
