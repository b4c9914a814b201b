package com.kakao.loco.error;

/**
 * An exception in dealing with a loco message.
 */
public class MessageSocketException extends LocoSocketException {

    /**
     * msg becomes the socket exception's detail message unchanged.
     */
    public MessageSocketException(final String msg) {
        super(msg);
    }
}
