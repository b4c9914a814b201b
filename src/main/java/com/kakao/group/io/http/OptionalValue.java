/*
 * Defines a present-or-absent wrapper around a Serializable value, plus Jackson support for
 * reading one from JSON. OptionalDeserializers hands out an OptionalDeserializer bound to the
 * wrapped element type, and OptionalDeserializer decodes the JSON value as that type and wraps it
 * in a PresentValue. AbsentValue and PresentValue implement the interface.
 */
package com.kakao.group.io.http;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.type.ClassKey;

import java.io.IOException;
import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration", "unchecked"})
public interface OptionalValue<T extends Serializable> extends Serializable {

    boolean isPresent();

    T get();

    static class OptionalDeserializer extends StdDeserializer<OptionalValue> implements ContextualDeserializer {

        /**
         * Not final, because createContextual overwrites it with the property's element type.
         */
        private Class<? extends Serializable> elementType;

        @SuppressWarnings("unchecked")
        public OptionalDeserializer(Class elementType) {
            super(OptionalValue.class);
            this.elementType = elementType;
        }

        @Override
        public JsonDeserializer<? extends Serializable> createContextual(DeserializationContext ctxt, BeanProperty property) throws JsonMappingException {
            // Takes the first type parameter of the declared property type, such as String for a
            // property typed OptionalValue<String>, and returns this same instance rather than a
            // new one.
            elementType = (Class<? extends Serializable>) property.getType().containedType(0).getRawClass();
            return this;
        }

        @Override
        public OptionalValue deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // Any JSON value handed to this method becomes a PresentValue; readValueAs decodes it
            // as elementType.
            return new PresentValue<>(jp.readValueAs(elementType));
        }
    }

    static class OptionalDeserializers extends SimpleDeserializers {
        @SuppressWarnings({"unchecked", "ConstantConditions"})
        @Override
        public JsonDeserializer<? extends Serializable> findBeanDeserializer(
                final JavaType type,
                DeserializationConfig config,
                BeanDescription beanDesc) throws JsonMappingException {

            // Finds the deserializer registered for the raw class, or null when there is no
            // mapping.
            JsonDeserializer deserializer = _classMappings == null ? null : _classMappings.get(new ClassKey(type.getRawClass()));
            // Replace the registered deserializer with one bound to the contained element type
            if (deserializer instanceof OptionalDeserializer && type != null) {
                // For OptionalValue<Long>, containedType(0) is Long, so a new deserializer bound
                // to Long replaces the registered one; with no type parameter, the registered
                // instance is returned unchanged.
                JavaType optionalType = type.containedType(0);
                if (optionalType != null) {
                    Class<?> elementType = optionalType.getRawClass();
                    deserializer = new OptionalDeserializer(elementType);
                }
            }

            return deserializer;
        }
    }
}
