package com.kakao.api;

import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One SDK HTTP call: the subclass adds params and builds the request; execute() runs it on its own
 * thread and reports to the handler as what 0 (start), 1 (success, JSON) or 2 (failure).
 */
abstract class KakaoTask {

    protected String url;
    protected Handler handler;
    protected HttpClient httpClient = new DefaultHttpClient();

    public abstract void addParam(String paramKey, String paramValue);

    protected abstract HttpUriRequest createRequest() throws Exception;

    public final void execute(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
        handler.sendMessage(Message.obtain(handler, 0));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleResponse(httpClient.execute(createRequest()));
                } catch (Exception e) {
                    KakaoLog.getInstance().logException(e);
                    KakaoTask.this.handler.sendMessage(Message.obtain(KakaoTask.this.handler, 2, 0, -500,
                            ErrorJsonFactory.createErrorJson("Unknown error.")));
                }
            }
        }).start();
    }

    protected void handleResponse(HttpResponse response) throws Exception {
        handleEntity(response.getStatusLine().getStatusCode(), response.getEntity());
    }

    protected void handleEntity(int statusCode, HttpEntity entity) throws Exception {
        JSONObject response = new JSONObject(EntityUtils.toString(entity));
        if (statusCode == HttpStatus.SC_OK) {
            handler.sendMessage(Message.obtain(handler, 1, statusCode, 0, response));
        } else {
            handler.sendMessage(Message.obtain(handler, 2, statusCode, response.optInt("status", -500), response));
        }
    }
}
