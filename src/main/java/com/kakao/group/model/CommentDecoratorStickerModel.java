/*
 * Sticker segment of a decorated comment: it keeps the sticker's string id, adds it to the JSON
 * output, and exposes it as a StickerModel.
 */
package com.kakao.group.model;

import com.kakao.group.config.EncodedConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDecoratorStickerModel extends CommentDecoratorModel {
    private String id;
    private StickerModel sticker;

    public CommentDecoratorStickerModel(CommentDecoratorModel.Type type, String text, String id) {
        super(type.value(), text);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Adds the id next to the type and text that the base class writes.
        return super.toJSON().put(EncodedConstants.KEY_ID, id);
    }

    public StickerModel getSticker() {
        // Created on the first call with the id as its name and cached, so later calls return the
        // same instance.
        if (sticker == null) {
            sticker = new StickerModel();
            sticker.setName(id);
        }
        return sticker;
    }
}
