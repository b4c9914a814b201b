/*
 * Builds an HTTP POST whose form-encoded body is made from the parameters collected by addParam.
 */
package com.kakao.api;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

class KakaoPostTask extends KakaoTask {

    private ArrayList<NameValuePair> formParams = new ArrayList<NameValuePair>();

    @Override
    public final void addParam(String paramKey, String paramValue) {
        // Pairs are kept in call order, including duplicate keys and null values; nothing is
        // filtered here.
        formParams.add(new BasicNameValuePair(paramKey, paramValue));
    }

    @Override
    protected final HttpUriRequest createRequest() throws Exception {
        HttpPost request = new HttpPost(url);
        // The list is encoded as a UTF-8 url-encoded form at this point, so later addParam calls
        // do not change this request.
        request.setEntity(new UrlEncodedFormEntity(this.formParams, "UTF-8"));
        return request;
    }

}
