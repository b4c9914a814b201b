package com.kakao.group.service;

/**
 * Wraps a message as a Runnable so it can be handed to GroupPostingService.showFilteredWords later, on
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
        GroupPostingService.showFilteredWords(this.message);
    }
}
