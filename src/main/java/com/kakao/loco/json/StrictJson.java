/*
 * Reads and writes KeptMessage types as BSON with a mapper set up like the text one in Json.
 * Unlike Json, parse and write errors reach the caller as exceptions, except in toTreeString,
 * which returns the error message text instead.
 */
package com.kakao.loco.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kakao.group.util.LogHelper;
import com.kakao.loco.packet.message.KeptMessage;

import java.io.IOException;

public class StrictJson extends Json {

    /**
     * Mapper built on the binary JSON factory.
     */
    private static final ObjectMapper strictMapper = createMapper(true);

    @SuppressWarnings("OverlyBroadMethodSignature")
    public static <T> T readBytes(byte[] bytes, Class<T> type) throws IOException {
        // Null or empty bytes give a default instance from the no-argument constructor, or null
        // when it cannot be created, rather than a parse error.
        if (bytes == null || bytes.length == 0) {
            try {
                return type.newInstance();

            } catch (InstantiationException e) {
                LogHelper.log(e);
            } catch (IllegalAccessException e) {
                LogHelper.log(e);
            }
            return null;
        }

        return strictMapper.readValue(bytes, type);
    }

    public static <T extends KeptMessage> byte[] toBytes(T object) throws JsonProcessingException {
        return strictMapper.writeValueAsBytes(object);
    }

    public static String toTreeString(byte[] bytes) {
        try {
            JsonParser jsonParser = strictMapper.getFactory().createParser(bytes);
            // Parses the bytes into a generic tree, so no target type is needed and every field
            // shows up in the string.
            return jsonParser.readValueAsTree().toString();
        } catch (IOException e) {
            // Parse errors return their message without logging, while other exceptions are logged
            // first.
            return e.getMessage();
        } catch (Exception e) {
            LogHelper.log(e);
            return e.getMessage();
        }
    }

    private StrictJson() {
    }
}
