/*
 * Turns a response into an IOException that keeps its status, error message and the response
 * itself. The static helpers accept any Throwable and give false or null for anything that is not
 * a ResponseException.
 */
package com.kakao.loco.error;

import com.kakao.loco.packet.message.Response;
import com.kakao.loco.status.ResultCode;
import com.kakao.loco.status.StatusCode;

import java.io.IOException;

public class ResponseException extends IOException {

    public final ResultCode status;
    private final String errorMessage;
    public final Response response;

    public ResponseException(final Response response) {
        // The response's status must be non-null here, and the message shows its numeric value.
        super("response status: " + response.getStatus().getValue());

        this.status = response.getStatus();
        this.errorMessage = response.getErrorMessage();
        this.response = response;
    }

    public static boolean isRetryable(final Throwable e) {
        return (e instanceof ResponseException) && StatusCode.isChatAbsent(((ResponseException) e).status);
    }

    public static boolean hasStatus(final Throwable e, final StatusCode status) {
        // Compares by reference, so it matches only when the stored ResultCode is that same
        // StatusCode object.
        return (e instanceof ResponseException) && ((ResponseException) e).status == status;
    }

    public static String getErrorMessage(final Throwable e) {
        if (e instanceof ResponseException)
            return ((ResponseException) e).errorMessage;
        return null;
    }
}
