/*
 * User-mention segment of a decorated comment that carries the mentioned user's numeric id.
 */
package com.kakao.group.model;

import com.kakao.group.config.EncodedConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDecoratorUserModel extends CommentDecoratorModel {
    private long id;

    public CommentDecoratorUserModel(CommentDecoratorModel.Type type, String text, long id) {
        super(type.value(), text);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Writes the id as a JSON number next to the base type and text.
        return super.toJSON().put(EncodedConstants.KEY_ID, id);
    }

}
