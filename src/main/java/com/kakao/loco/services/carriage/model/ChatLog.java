/*
 * One chat log entry bound from JSON. It holds the chat, log, author, message and previous-log
 * ids, a ChatLogType, an int send time, and message and attachment text.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.group.util.log.Logger;
import com.kakao.loco.packet.message.KeptPayload;

public class ChatLog implements KeptPayload {
    @JsonProperty("chatId") public long chatId;
    @JsonProperty("logId") public long logId;
    @JsonProperty("type") public ChatLogType type;
    @JsonProperty("authorId") public long authorId;
    @JsonProperty("msgId") public long msgId;
    @JsonProperty("sendAt") public int sendAt;
    @JsonProperty("message") public String message;
    @JsonProperty("attachment") public String attachment;
    @JsonProperty("prevId") public long prevId;


    public void setAttachment(String attachment) {
        this.attachment = attachment;
        // Every value set through this setter is also passed to Logger.e.
        Logger.e(attachment);
    }

    public int getTypeIntValue() {
        // Needs type to be non-null; returns that type's numeric code.
        return type.getIntValue();
    }

    public String getAttachmentValue() {
        // Returns attachment as stored, null included.
        return attachment == null ? null : attachment;
    }
}
