/*
 * Jackson serializer and deserializer for android.graphics.Rect, written as a JSON object with
 * integer left, top, right and bottom fields. Both classes use the same four keys, so a Rect
 * written by one is read back by the other. @Keep keeps both classes through ProGuard shrinking.
 */
package com.kakao.group.util;

import android.graphics.Rect;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import proguard.annotation.Keep;

public class JsonSerializerTools {

    @Keep
    public static class RectDeserializer extends JsonDeserializer {

        @Override
        public Object deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // Reads the whole object as a tree, so the four keys may come in any order.
            JsonNode node = jp.getCodec().readTree(jp);
            int left = node.get("left").asInt();
            int top = node.get("top").asInt();
            int right = node.get("right").asInt();
            int bottom = node.get("bottom").asInt();
            return new Rect(left, top, right, bottom);
        }
    }

    @Keep
    public static class RectSerializer extends JsonSerializer {
        @Override
        public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
            // Assumes the value is a Rect; any other type fails this cast.
            Rect rect = (Rect) value;
            jgen.writeStartObject();
            jgen.writeNumberField("left", rect.left);
            jgen.writeNumberField("top", rect.top);
            jgen.writeNumberField("right", rect.right);
            jgen.writeNumberField("bottom", rect.bottom);
            jgen.writeEndObject();

        }
    }
}
