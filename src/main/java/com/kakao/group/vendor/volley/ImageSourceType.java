package com.kakao.group.vendor.volley;

/**
 * Where an image comes from: a URL, a file path, the media store (by id) or the app's assets.
 */
public enum ImageSourceType {
    URL,
    LOCAL_PATH,
    LOCAL_ID_IMAGE_THUMBNAIL,
    LOCAL_ID_VIDEO_THUMBNAIL,
    LOCAL_ID_IMAGE_ORIGINAL,
    LOCAL_ASSET
}
