package com.kakao.digital_item.model;

import com.kakao.group.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.a.a.d_2;
import se.emilsjolander.a.a.i;
import se.emilsjolander.a.a.j;
import se.emilsjolander.a.f_2;

/**
 * One row of the "Items" table. The name must match getTableName.
 */
@j(a = "Items")
public class OwnedItem extends f_2 implements Comparable {
    @i
    @d_2(a = "item_id")
    public String itemId;

    @d_2(a = "category")
    public int category;

    @d_2(a = "orders")
    int orderIndex;

    @d_2(a = "downloaded")
    public boolean downloaded;

    @d_2(a = "extras")
    private String extras = "";

    /**
     * Cache for the parsed extras. It is not a column.
     */
    private ItemInfo info;

    /**
     * Sorts ascending by orderIndex, which is the order ItemManager keeps.
     */
    @Override
    public int compareTo(Object another) {
        return this.orderIndex - ((OwnedItem) another).orderIndex;
    }

    public OwnedItem(final String itemId) {
        this.itemId = itemId;
    }

    public OwnedItem() {
        this("");
    }

    /**
     * Parsed lazily on the first call. If parsing fails, the field stays null and a later call
     * tries again.
     */
    public final ItemInfo getInfo() {
        if (info == null && org.a.a.b.d_2.d(extras)) {
            try {
                info = ItemInfo.fromJson(new JSONObject(extras));
                info.itemId = itemId;
            } catch (JSONException e) {
                LogHelper.logException(e);
            }

        }
        return info;
    }

    /**
     * newInfo must not be null. Its JSON is copied into extras so that the persisted column
     * matches.
     */
    public final void setInfo(ItemInfo newInfo) {
        info = newInfo;
        info.itemId = itemId;
        extras = newInfo.toJson().toString();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(256);

        s.append("itemId: ").append(itemId);
        s.append(", category: ").append(category);
        s.append(", orderIndex: ").append(orderIndex);
        s.append(", downloaded: ").append(downloaded);
        s.append(", extras: ").append(extras).append("\n");

        return s.toString();
    }


    public static final String getTableName() {
        return "Items";
    }

    @Override
    public boolean equals(final Object o) {
        // Equality is by itemId only. ItemManager.remove relies on this through List.remove.
        return o instanceof OwnedItem && itemId.equals(((OwnedItem) o).itemId);
    }
}
