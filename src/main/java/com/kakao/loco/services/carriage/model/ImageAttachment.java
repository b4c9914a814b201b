/*
 * Image attachment data, with a thumbnail URL and size plus a full URL, that turns itself into
 * JSON through JsonModel.toJson. The empty constructor lets Jackson create instances before
 * filling the fields.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ImageAttachment extends JsonModel {
    @JsonProperty("thumbnailUrl") public String thumbnailUrl;
    @JsonProperty("thumbnailWidth") public int thumbnailWidth;
    @JsonProperty("thumbnailHeight") public int thumbnailHeight;
    @JsonProperty("url") public String url;

    public ImageAttachment(String thumbnailUrl, int thumbnailWidth, int thumbnailHeight, String url) {
        this.thumbnailUrl = thumbnailUrl;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.url = url;
    }

    public ImageAttachment() {}
}
