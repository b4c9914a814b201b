package com.kakao.group.lib.volley;

/**
 * Runs a request over the network and gives back what the server answered.
 */
public interface Network {
    ModelMarker performRequest(Request<?> request) throws RequestError;
}
