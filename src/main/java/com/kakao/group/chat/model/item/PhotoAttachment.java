/*
 * Photo attachment with local file details for display and sending. Jackson maps localPath, width,
 * height and multiIdx by name.
 */
package com.kakao.group.chat.model.item;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.services.carriage.model.MediaAttachment;

public class PhotoAttachment extends MediaAttachment {

    @JsonProperty("localPath")
    public String localPath;
    /**
     * Excluded from JSON, so it is lost on any serialize and parse round trip.
     */
    @JsonIgnore
    public String originalPath;
    @JsonProperty("width")
    public int width;
    @JsonProperty("height")
    public int height;
    @JsonProperty("multiIdx")
    public int multiIdx;

    public PhotoAttachment(final String localPath, final String originalPath, final int width, final int height, final int multiIdx) {
        this.localPath = localPath;
        this.originalPath = originalPath;
        this.width = width;
        this.height = height;
        this.multiIdx = multiIdx;
    }

    /**
     * Left empty for Jackson, which fills the fields after construction.
     */
    public PhotoAttachment() {
    }

}
