/*
 * Builds Jackson object mappers with one shared setup and offers static text JSON helpers over a
 * text mapper. createMapper is package-private so StrictJson can build the binary BSON variant
 * from the same settings. read and toJson log failures and return null or an empty string instead
 * of throwing.
 */
package com.kakao.loco.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import de.undercouch.bson4jackson.BsonFactory;
import com.kakao.group.util.LogHelper;
import com.kakao.loco.status.ResultCode;
import com.kakao.loco.status.StatusDeserializer;
import com.kakao.loco.services.carriage.model.ChatLogType;
import com.kakao.loco.services.carriage.model.ChatLogTypeDeserializer;

import java.io.IOException;

public class Json {

    /**
     * {@link DeserializationFeature#FAIL_ON_UNKNOWN_PROPERTIES} is disabled,
     * which means unknown properties will be ignored.
     */
    private static final ObjectMapper mapper = createMapper(false);

    /**
     * binary picks BsonFactory. The text and binary mappers get the same settings and the
     * same deserializer module.
     */
    static ObjectMapper createMapper(final boolean binary) {
        ObjectMapper mapper = binary ?
                new ObjectMapper(new BsonFactory())
                : new ObjectMapper();

        // Fields of any visibility are read and written directly, unknown enum names become null,
        // unknown properties are skipped, and objects with no properties serialize rather than
        // fail. Of the two QUOTE_FIELD_NAMES settings, the later one, true, is in effect.
        mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, false)

                .configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true)

                .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)

                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

                // Happens when there are no properties in the object
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)

                .configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true)

                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

        // modules
        SimpleModule locoModule = new SimpleModule("LocoDeserializerModule", new Version(1, 0, 0, null, null, null));
        // These custom deserializers replace Jackson's default handling for ChatLogType and
        // ResultCode in both the text and the binary mapper.
        locoModule.addDeserializer(ChatLogType.class, new ChatLogTypeDeserializer());
        locoModule.addDeserializer(ResultCode.class, new StatusDeserializer());

        mapper.registerModule(locoModule);
        return mapper;
    }

    @SuppressWarnings("OverlyBroadMethodSignature")
    public static <T> T read(String jsonString, Class<T> valueType) {
        try {
            // A failure to parse or bind, such as malformed text, is logged and gives null, so
            // callers must check for null.
            return mapper.readValue(jsonString, valueType);
        } catch (IOException e) {
            LogHelper.log(e);
        }
        return null;
    }

    /**
     * Package-private so StrictJson can extend the class, while other code uses only the static
     * methods.
     */
    Json() {
    }

    public static String stringify(Object object) {
        return toJson(object);
    }

    public static String toJson(Object object) {
        try {
            // A serialization failure is logged and gives an empty string rather than an
            // exception.
            return mapper.writeValueAsString(object);

        } catch (JsonProcessingException e) {
            LogHelper.log(e);
        }
        return "";
    }
}
