/*
 * Models one segment of a decorated comment: plain text, a user mention with a numeric id, or an
 * embedded sticker with a string id. JSON objects go through create, which picks the matching
 * subclass. toJSON writes the type and text back, and the subclasses add their id. createList
 * parses a whole array but drops everything if any element is unusable.
 */
package com.kakao.group.model;

import com.kakao.group.config.EncodedConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDecoratorModel {
    public static enum Type {
        USER("user"),
        EMBEDDED_STICON("embedded_sticon"),
        TEXT("text");

        private String type;

        private Type(String type) {
            this.type = type;
        }

        public String value() {
            return type;
        }

        /**
         * Matching ignores case, and unknown or null input falls back to TEXT, so parse never
         * returns null.
         */
        public static Type parse(String value) {
            Type[] types = Type.values();
            for (Type type : types) {
                if (type.value().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return TEXT;
        }
    }

    /**
     * Kept as the raw type string and parsed again on each getType call.
     */
    private String type;
    private String text;

    public static CommentDecoratorModel create(JSONObject object) {
        if (object == null) {
            return null;
        }
        // optString turns missing keys into empty strings, and create then rejects an empty text.
        return create(object.optString(EncodedConstants.KEY_ID), Type.parse(object.optString(EncodedConstants.KEY_TYPE)), object.optString(EncodedConstants.KEY_TEXT));
    }

    public static List<CommentDecoratorModel> createList(JSONArray array) {
        List<CommentDecoratorModel> decorators = new ArrayList<CommentDecoratorModel>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            CommentDecoratorModel decorator = CommentDecoratorModel.create(array.optJSONObject(i));
            // All or nothing: a null element or one without text clears the collected entries. For
            // example, three entries where the second lacks text give an empty list.
            if (decorator == null) {
                decorators.clear();
                break;
            } else {
                decorators.add(decorator);
            }
        }

        return decorators;
    }

    public static CommentDecoratorModel create(String id, Type type, String text) {
        CommentDecoratorModel model;
        // A null type, null text or empty text gives null, which createList treats as a failure.
        if (type == null || text == null || text.length() == 0) {
            model = null;
        } else {
            switch (type) {
                case USER:
                    // A mention whose id is not a number, such as "abc" or an empty id, becomes a
                    // plain TEXT segment with the same text.
                    try {
                        model = new CommentDecoratorUserModel(type, text, Long.parseLong(id));
                    } catch (NumberFormatException e) {
                        model = new CommentDecoratorModel(Type.TEXT.value(), text);
                    }
                    break;
                case EMBEDDED_STICON:
                    model = new CommentDecoratorStickerModel(type, text, id);
                    break;
                default:
                    model = new CommentDecoratorModel(type.value(), text);
            }
        }
        return model;
    }

    public CommentDecoratorModel(String type, String text) {
        this.text = text;
        this.type = type;
    }

    public CommentDecoratorModel.Type getType() {
        return Type.parse(type);
    }

    public String getText() {
        return text;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // Writes the type after normalizing it through parse, so an unknown stored type string is
        // written as text.
        object.put(EncodedConstants.KEY_TYPE, getType().value());
        object.put(EncodedConstants.KEY_TEXT, getText());
        return object;
    }
}
