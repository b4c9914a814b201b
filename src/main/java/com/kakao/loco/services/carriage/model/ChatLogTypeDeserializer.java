/*
 * Turns an int code into a ChatLogType, both for Jackson and for ChatLogType.CREATOR. The
 * known-type enum is tried first, and any code it lacks becomes an UnknownChatLogType.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class ChatLogTypeDeserializer extends StdDeserializer<ChatLogType> {
    public ChatLogTypeDeserializer() {
        super(ChatLogType.class);
    }

    public static ChatLogType fromIntValue(int intValue) {
        // For example, 1 resolves to KnownChatLogType.Text; a code no constant has, such as 7,
        // makes this return null and falls through.
        ChatLogType type = KnownChatLogType.fromIntValue(intValue);
        if (type == null) {
            type = UnknownChatLogType.fromIntValue(intValue);
        }
        return type;
    }

    @Override
    public ChatLogType deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // getValueAsInt yields 0 for tokens it cannot convert, so such input resolves to Feed.
        int intValue = p.getValueAsInt();
        return fromIntValue(intValue);
    }
}
