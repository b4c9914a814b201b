/*
 * Checked exception whose user message is just the text given to its constructor.
 */
package com.kakao.group.error;

import android.content.Context;

public class MessageException extends Exception implements ErrorMessageProvider {
    public MessageException(String message) {
        super(message);
    }

    @Override
    public final String describe(Context context) {
        return getMessage();
    }
}
