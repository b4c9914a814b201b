/*
 * Sprinkles model for one row of the Items table, keyed by item_id. The orders column holds
 * orderIndex, which compareTo uses to sort ItemManager's list. The extras column stores ItemInfo
 * as JSON text, which getInfo parses lazily and setInfo rewrites.
 */
package com.kakao.digital_item.model;

import com.kakao.group.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("Items")
public class OwnedItem extends Model implements Comparable {
    @Key
    @Column("item_id")
    public String itemId;

    @Column("category")
    public int category;

    @Column("orders")
    int orderIndex;

    @Column("downloaded")
    public boolean downloaded;

    /**
     * Empty by default, so getInfo returns null until setInfo has run or a row with extras is
     * loaded.
     */
    @Column("extras")
    private String extras = "";

    private ItemInfo info;

    @Override
    public int compareTo(Object another) {
        // Sorts ascending by orderIndex using subtraction: 1 against 3 gives -2.
        return this.orderIndex - ((OwnedItem) another).orderIndex;
    }

    public OwnedItem(final String itemId) {
        this.itemId = itemId;
    }

    public OwnedItem() {
        this("");
    }

    public final ItemInfo getInfo() {
        // Parsed only once. After a JSON error the failure is logged, null is returned, and the
        // next call tries again.
        if (info == null && org.apache.commons.lang3.StringUtils.isNotBlank(extras)) {
            try {
                info = ItemInfo.fromJson(new JSONObject(extras));
                info.itemId = itemId;
            } catch (JSONException e) {
                LogHelper.logException(e);
            }

        }
        return info;
    }

    public final void setInfo(ItemInfo newInfo) {
        // newInfo must be non-null. The passed object itself is cached and given this itemId, and
        // extras changes in memory only until the row is saved.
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
        // Equality and hashCode depend only on itemId, which ItemManager's list-based remove and
        // removeAll rely on.
        return o instanceof OwnedItem && itemId.equals(((OwnedItem) o).itemId);
    }

    @Override
    public int hashCode() {
        return itemId == null ? 0 : itemId.hashCode();
    }
}
