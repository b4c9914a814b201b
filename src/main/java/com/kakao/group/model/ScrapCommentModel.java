/*
 * Holds a scrapped comment's author name and text, parcelable through Parceler and convertible to
 * JSON.
 */
package com.kakao.group.model;

import com.kakao.group.config.EncodedConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class ScrapCommentModel implements ModelMarker {
    public String authorName;
    public String text;

    public JSONObject toJsonObject() throws JSONException {
        // With org.json, putting a null value removes the key, so a null field leaves its key out.
        return new JSONObject().put(EncodedConstants.KEY_AUTHOR_NAME, authorName).put(EncodedConstants.KEY_TEXT, text);
    }
}
