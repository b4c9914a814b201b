package com.kakao.group.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import org.parceler.Parcel;

@Parcel
public class DecoratorModel implements ModelMarker {
    public static final transient String TYPE_STICKER = "embedded_sticon";
    public static final transient String TYPE_USER = "user";
    public static final transient String TYPE_TEXT = "text";

    public String type;
    public String text;

    /**
     * Jackson leaves this field out of its output when it is null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String id;

    public DecoratorModel() {

    }

    public DecoratorModel(String type, String text, String id) {
        this.type = type;
        this.text = text;
        this.id = id;
    }

    /**
     * Putting the constant first in equals makes a null type return false. JsonIgnore keeps these
     * checks out of the JSON.
     */
    @JsonIgnore
    public boolean isStickerType() {
        return TYPE_STICKER.equals(type);
    }

    @JsonIgnore
    public boolean isUserType() {
        return TYPE_USER.equals(type);
    }

    @JsonIgnore
    public boolean isTextType() {
        return TYPE_TEXT.equals(type);
    }
}
