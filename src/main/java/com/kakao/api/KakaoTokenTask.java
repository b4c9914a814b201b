/*
 * Requests tokens with a form POST and applies the result to the shared TokenStore. handleResponse
 * lets only 200 and 400 replies through to handleEntity. handleEntity reads and parses the body,
 * closes the client's connection manager, and then saves the new tokens, clears the stored tokens
 * on invalid_grant, or reports a generic error. Each path ends by sending one message to handler:
 * what 1 on success and 2 otherwise.
 */
package com.kakao.api;

import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * A task for requesting tokens from the auth server by using HTTP POST method.
 */
class KakaoTokenTask extends KakaoPostTask {

    @Override
    protected final void handleResponse(HttpResponse response) throws Exception {
        StatusLine line = response.getStatusLine();
        // Only 200 and 400 bodies are read. Any other status, such as 500 or 401, sends what 2 and
        // arg2 -500 with no obj, and the body is never read.
        switch (line.getStatusCode()) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_BAD_REQUEST:
                handleEntity(line.getStatusCode(), response.getEntity());
                break;
            default:
                handler.sendMessage(Message.obtain(handler, 2, line.getStatusCode(), -500));
                break;
        }
    }

    @Override
    protected final void handleEntity(int statusCode, HttpEntity entity) throws Exception {
        String responseStr = EntityUtils.toString(entity);
        // The body has already been copied into responseStr, so the entity's content can be
        // released before parsing.
        entity.consumeContent();
        KakaoLog.getInstance().logMessage("--- response(" + statusCode + "): " + responseStr);

        JSONObject response;
        try {
            response = new JSONObject(responseStr);
        } catch (Exception e) {
            handler.sendMessage(Message.obtain(handler, 2, statusCode, -500, ErrorJsonFactory.createErrorJson("Unknown error.")));
            return;
        } finally {
            // The finally block runs on both the parse-failure return and normal flow, so the
            // connection manager is shut down after every body this method reads.
            httpClient.getConnectionManager().shutdown();
        }

        if (statusCode == HttpStatus.SC_OK) {
            // The issued tokens become the SDK's current tokens
            TokenStore tokenStore = TokenStore.getInstance();
            // optString returns "" for a missing key, so a 200 reply without tokens stores empty
            // strings, not null.
            tokenStore.accessToken = response.optString("access_token");
            tokenStore.refreshToken = response.optString("refresh_token");
            tokenStore.save();
            handler.sendMessage(Message.obtain(handler, 1, statusCode, 0, response));
            return;
        }

        // errorMsg is "" when the reply has no "error" key, which falls through to the generic
        // -500 message.
        String errorMsg = response.optString("error");
        if (errorMsg.equals("invalid_grant")) {
            // The -400 status is written into the JSON itself as well as into arg2, so receivers
            // can read it from either.
            response.putOpt("status", -400);

            // The grant is no longer valid, so the stored tokens are dropped
            TokenStore tokenStore = TokenStore.getInstance();
            tokenStore.accessToken = null;
            tokenStore.refreshToken = null;
            // The auth manager's storage is cleared before save, so the null tokens and the
            // cleared storage are persisted together.
            AuthManager.getInstance().storage.clear();
            tokenStore.save();

            handler.sendMessage(Message.obtain(handler, 2, statusCode, -400, response));
            return;
        }

        // Any other 400 error, for example "invalid_request", is reported with arg2 -500 and the
        // server's JSON.
        handler.sendMessage(Message.obtain(handler, 2, statusCode, -500, response));
    }

}
