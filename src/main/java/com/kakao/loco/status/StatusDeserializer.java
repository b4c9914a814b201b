/*
 * Jackson deserializer that turns an integer JSON value into a ResultCode: the matching StatusCode
 * constant, or an UnknownStatusCode holding the raw number.
 */
package com.kakao.loco.status;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatusDeserializer extends StdDeserializer {
    /**
     * Shared by all instances, with one entry per distinct integer seen, so once -500 is cached
     * every later -500 returns the same UnknownStatusCode object.
     */
    private static Map<Integer, ResultCode> cache = new ConcurrentHashMap<Integer, ResultCode>();

    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        int value = p.getValueAsInt();
        ResultCode status = cache.get(value);
        if (status == null) {
            status = StatusCode.fromValue(value);
            if (status == null) {
                status = new UnknownStatusCode(value);
            }
            cache.put(value, status);
        }
        return status;
    }

    public StatusDeserializer() {
        super(ResultCode.class);
    }
}
