package com.kakao.group.service;

/**
 * Wraps a message as a Runnable so it can be handed to GroupPostingService.access$2200 later, on
 * whatever thread runs it.
 */
final class ErrorMessageFactory implements Runnable {
    private final String message;

    private ErrorMessageFactory(String message) {
        this.message = message;
    }

    public static Runnable create(String message) {
        return new ErrorMessageFactory(message);
    }

    @Override
    public final void run() {
        GroupPostingService.access$2200(this.message);
    }
}
