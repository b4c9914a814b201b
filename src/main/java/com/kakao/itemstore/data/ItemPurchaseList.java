/*
 * Holds a purchase list with a timestamp and per-item version data; parseItems turns a JSON array
 * into ItemVersionInfo objects.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The item's purchase list domain object.
 */
public final class ItemPurchaseList {
  /**
   * timestamp
   */
  public long timestamp;
  /**
   * item list
   */
  public List<ItemVersionInfo> items;

  @Override
  public final String toString() {
    // Guards against items never having been assigned.
    return items == null ? "items is null." : items.toString();
  }

  /**
   * A null array gives an immutable empty list. Otherwise each element's "item_id", "item_version"
   * (defaulting to ""), "expired_at" (defaulting to 0) and "available_to_buy" (defaulting to true)
   * go into the ItemVersionInfo constructor.
   */
  public static List<ItemVersionInfo> parseItems(final JSONArray itemArray) {
    List<ItemVersionInfo> items = Collections.emptyList();

    if (itemArray != null) {
      items = new ArrayList<>();

      for (int i = 0; i < itemArray.length(); ++i) {
        final JSONObject itemObject = itemArray.optJSONObject(i);
        items.add(new ItemVersionInfo(
            itemObject.optString("item_id"),
            itemObject.optString("item_version", ""),
            itemObject.optLong("expired_at", 0),
            itemObject.optBoolean("available_to_buy", true)
        ));
      }
    }

    return items;
  }
}
