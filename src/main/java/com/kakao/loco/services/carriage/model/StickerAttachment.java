package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The attachment of a sticker log: where the sticker image is.
 */
public class StickerAttachment extends JsonModel {
    @JsonProperty("path") public String path;

    /**
     * Jackson needs this no-argument constructor to read attachments.
     */
    public StickerAttachment() {}

    public StickerAttachment(String path) {
        this.path = path;
    }
}
