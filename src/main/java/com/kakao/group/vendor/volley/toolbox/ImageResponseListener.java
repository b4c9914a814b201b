package com.kakao.group.vendor.volley.toolbox;

import com.kakao.group.vendor.volley.VolleyError;

/**
 * Told when an image load ends. isImmediate is true when the image was in memory and the answer
 * comes inside the get call.
 */
public interface ImageResponseListener {
    void onResponse(ImageContainer response, boolean isImmediate);

    void onErrorResponse(VolleyError error);
}
