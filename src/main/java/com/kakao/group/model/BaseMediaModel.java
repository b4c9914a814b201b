/*
 * Base for media items that carry a permission int and URLs for several image sizes and video
 * download and streaming variants. Subclasses supply the id, the taken and created timestamps and
 * the media type. getVideoDownloadUrl picks a download URL based on whether the device supports
 * the camcorder, and toString formats most of the fields into one string.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import com.kakao.group.util.MediaUtils;

public abstract class BaseMediaModel implements ModelMarker {

    public int permission;

    public String originalUrl;
    public String mediumUrl;
    public String largeUrl;
    public String xlargeUrl;

    public String smallUrl;
    public String videoDownloadHighQualityUrl;
    public String videoDownloadLowQualityUrl;
    public String videoStreamingHighQualityUrl;
    public String videoStreamingLowQualityUrl;

    @Override
    public String toString() {
        return "BaseMediaModel{" +
                "originalUrl=" + originalUrl +
                ", largeUrl='" + largeUrl + '\'' +
                ", mediumUrl='" + mediumUrl + '\'' +
                ", smallUrl='" + smallUrl + '\'' +
                ", videoDownloadHighQualityUrl='" + videoDownloadHighQualityUrl + '\'' +
                ", videoDownloadLowQualityUrl='" + videoDownloadLowQualityUrl + '\'' +
                ", videoStreamingHighQualityUrl='" + videoStreamingHighQualityUrl + '\'' +
                ", videoStreamingLowQualityUrl='" + videoStreamingLowQualityUrl + '\'' +
                ", permission='" + permission + '\'' +
                '}';
    }

    /**
     * With camcorder support the high-quality URL is used unless it is null or empty, in which
     * case the low one is used; without support the low one is always returned, even if empty. For
     * example, high "" and low "L" give "L" either way.
     */
    public String getVideoDownloadUrl() {
        return MediaUtils.isCamcorderSupported()
                ? (TextUtils.isEmpty(videoDownloadHighQualityUrl) ? videoDownloadLowQualityUrl : videoDownloadHighQualityUrl)
                : videoDownloadLowQualityUrl;
    }

    public abstract String getId();

    public abstract String getTakenAt();

    public abstract String getCreatedAt();

    public abstract MediaType getMediaType();
}
