/*
 * Builds a multipart HTTP POST whose string parts come from addParam, and turns the server's JSON
 * reply into a handler message. Parameters build up in one shared MultipartEntity, which
 * createRequest attaches, so every addParam call must come before the request is created.
 * handleEntity parses the body and picks the message's what and arg2 values from the status code.
 */
package com.kakao.api;

import android.os.Message;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task for sending File to the specified web server by using HTTP POST method.
 */
class KakaoFileTask extends KakaoTask {

    private MultipartEntity multipartBody = new MultipartEntity();

    @Override
    public final void addParam(String paramKey, String paramValue) {
        // TextUtils.isEmpty is true for both null and "", so such parameters are left out of the
        // request entirely rather than sent as blank parts.
        if (!TextUtils.isEmpty(paramValue)) {
            try {
                // Each value becomes a UTF-8 text part, and calling this twice with the same key
                // adds two separate parts.
                this.multipartBody.addPart(paramKey, new StringBody(paramValue, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                KakaoLog.getInstance().logException(e);
            }
        }
    }

    @Override
    protected final void handleEntity(int statusCode, HttpEntity entity) throws Exception {
        String responseStr = EntityUtils.toString(entity);
        KakaoLog.getInstance().logMessage("--- response(" + statusCode + "): " + responseStr);

        // response stays null when the body is not a JSON object. The next branch then sends what
        // 2, arg2 -500 and a generated error JSON, whatever the status code was.
        JSONObject response = null;
        try {
            response = new JSONObject(responseStr);
        } catch (JSONException e) {
            KakaoLog.getInstance().logException(e);
        }

        if (response == null) {
            handler.sendMessage(Message.obtain(handler, 2, statusCode, -500, ErrorJsonFactory.createErrorJson("Unknown error.")));
            return;
        }

        // The switch folds the status into 0 for 200 and 2 for anything else. For example, a 404
        // with a JSON body gives what 2, arg1 404, arg2 2, with the server's JSON as obj.
        switch (statusCode == HttpStatus.SC_OK ? 0 : 2) {
            case 0:
                handler.sendMessage(Message.obtain(handler, 1, statusCode, 0, response));
                break;
            case 2:
            default:
                handler.sendMessage(Message.obtain(handler, 2, statusCode, 2, response));
                break;
        }
    }

    @Override
    protected final HttpUriRequest createRequest() throws Exception {
        HttpPost request = new HttpPost(url);
        // The same entity object is attached every time, so only parameters added before this call
        // are sent.
        request.setEntity(multipartBody);
        return request;
    }

}
