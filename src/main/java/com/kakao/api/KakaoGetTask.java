/*
 * Builds an HTTP GET by collecting URL-encoded key=value pairs into a query string that
 * createRequest appends to url.
 */
package com.kakao.api;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

class KakaoGetTask extends KakaoTask {

    private String queryString = "";

    @Override
    public final void addParam(String paramKey, String paramValue) {
        try {
            String encodedKey = URLEncoder.encode(paramKey, "UTF-8");
            // A null or empty value is sent as "key=", so the key is never dropped.
            String encodedValue = URLEncoder.encode(TextUtils.isEmpty(paramValue) ? "" : paramValue, "UTF-8");
            // Each pair keeps a trailing '&'. For example, addParam("a", "x y") yields "a=x+y&",
            // because URLEncoder encodes a space as '+'.
            this.queryString = String.format("%s%s=%s&", this.queryString, encodedKey, encodedValue);
        } catch (UnsupportedEncodingException e) {
            KakaoLog.getInstance().logException(e);
        }
    }

    @Override
    protected final HttpUriRequest createRequest() {
        // queryString is appended verbatim: no '?' is inserted and the final '&' is kept.
        return new HttpGet(url + queryString);
    }

}
