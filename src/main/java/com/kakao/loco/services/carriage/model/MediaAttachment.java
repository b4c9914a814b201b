package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MediaAttachment extends JsonModel {
    @JsonProperty("path") public String path;
    @JsonProperty("multiIdx") public int multiIdx;

    /**
     * Jackson needs this no-argument constructor to read attachments.
     */
    public MediaAttachment() {}

    public MediaAttachment(String path, int multiIdx) {
        this.path = path;
        this.multiIdx = multiIdx;
    }
}
