/*
 * Holds a poll's fields for the app's data model and is marked for Parceler, which parcels it
 * through PollModel$$Parcelable. toJsonObject builds a JSON object from the subject, the flags,
 * the item type and the item titles. getPollItems turns an empty list into null for callers, and
 * isPollClosed combines closedAt with a permission bit.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.util.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class PollModel implements ModelMarker {
    public int permission;
    public enum ItemType {
        /**
         * Each constant carries a lowercase string in value; the itemType field itself is a plain
         * String.
         */
        TEXT("text"),DATE("date");
        public final String value;
        ItemType(String value){
            this.value = value;
        }
    }
    public String id;
    public String subject;
    public boolean multiSelect;
    public String itemType;
    /**
     * items starts as an empty list rather than null, but parcel reading or outside code can set
     * it to null.
     */
    public ArrayList<PollItemModel> items = new ArrayList<>();
    public int userCount;
    public boolean secret;
    public long revisionNo;
    public String closedAt;

    public JSONObject toJsonObject() {

        JSONObject jsonObject = new JSONObject();

        try {
            // TextUtils.isEmpty skips both null and "" values, so the subject key is left out
            // rather than written empty.
            if (!TextUtils.isEmpty(subject)) {
                jsonObject.put(EncodedConstants.KEY_SUBJECT, subject);
            }

            jsonObject.put(EncodedConstants.KEY_MULTI_SELECT, multiSelect);
            jsonObject.put(EncodedConstants.KEY_SECRET, secret);
            if (!TextUtils.isEmpty(itemType)) {
                jsonObject.put(EncodedConstants.KEY_ITEM_TYPE, itemType);
            }
            // getPollItems returns null for an empty list, so an empty poll omits the items key
            // entirely.
            if (getPollItems() != null) {
                JSONArray pollItems = new JSONArray();

                for (PollItemModel pollItem : getPollItems()) {
                    // Only each item's title is sent; the other fields of PollItemModel are not
                    // included.
                    pollItems.put(new JSONObject().put(EncodedConstants.KEY_TITLE, pollItem.title));
                }
                jsonObject.put(EncodedConstants.KEY_ITEMS, pollItems);
            }
        } catch (JSONException e) {
            // On a JSONException the error is logged and the partly filled object is still
            // returned.
            LogHelper.Logger.logError(e);
        }

        return jsonObject;
    }

    public ArrayList<PollItemModel> getPollItems() {
        // Returns null for both a null list and an empty one, so callers need only a null check.
        if (items != null && items.size() > 0) {
            return items;
        }
        return null;
    }

    public boolean isPollClosed() {
        // Closed only when closedAt is non-empty and the bit with value 4 in permission is clear,
        // e.g. permission 3 gives true, while permission 5 gives false.
        return !TextUtils.isEmpty(closedAt) && (permission & 4 )== 0;
    }
}
