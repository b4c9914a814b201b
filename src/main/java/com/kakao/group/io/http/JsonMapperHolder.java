/*
 * Builds one Jackson ObjectMapper in a static initializer and hands the same instance to every
 * caller, such as FileUploader. The mapper writes quoted field names, accepts unquoted ones,
 * ignores unknown JSON properties and reads unknown enum values as null. It maps camelCase Java
 * names to lower_case_with_underscores, so accessKey reads from access_key. KakaoModule routes its
 * deserializers into the OptionalValue.OptionalDeserializers instance passed to it.
 */
package com.kakao.group.io.http;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;

public class JsonMapperHolder {
    private static ObjectMapper mapper = null;

    static {
        mapper = new ObjectMapper();
        mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true)
                .configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true)
                .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
        SimpleModule simpleModule = new KakaoModule("KakaoGroupModule", new Version(1, 0, 0, null, null, null), new OptionalValue.OptionalDeserializers());
        // Through KakaoModule.addDeserializer, this lands in the collection passed to the
        // constructor above.
        simpleModule.addDeserializer(OptionalValue.class, new OptionalValue.OptionalDeserializer(null));
        mapper.registerModule(simpleModule);
        // Fields of any visibility, private ones included, are bound without needing getters or
        // setters.
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
    }

    private JsonMapperHolder() {
    }

    public static ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * Keeps its own deserializer collection in place of SimpleModule's, so both adding and
     * registering deserializers must go through the overrides below.
     */
    private static class KakaoModule extends SimpleModule {
        protected final SimpleDeserializers deserializers;

        public KakaoModule(String name, Version version, SimpleDeserializers deserializers) {
            super(name, version);
            this.deserializers = deserializers;
        }

        @Override
        public <T> SimpleModule addDeserializer(Class<T> type, JsonDeserializer<? extends T> jsonDeserializer) {
            deserializers.addDeserializer(type, jsonDeserializer);
            return this;
        }

        @Override
        public void setupModule(com.fasterxml.jackson.databind.Module.SetupContext setupContext) {
            if (this._serializers != null) {
                setupContext.addSerializers(this._serializers);
            }
            if (this.deserializers != null) {
                setupContext.addDeserializers(this.deserializers);
            }
            if (this._keySerializers != null) {
                setupContext.addKeySerializers(this._keySerializers);
            }
            if (this._keyDeserializers != null) {
                setupContext.addKeyDeserializers(this._keyDeserializers);
            }
            if (this._abstractTypes != null) {
                setupContext.addAbstractTypeResolver(this._abstractTypes);
            }
        }
    }
}
