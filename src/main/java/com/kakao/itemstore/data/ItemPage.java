/*
 * Holds one page of listed items parsed from JSON: an end-of-list flag, a total count, and the
 * items, each built with CategoryItem.fromJson.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ItemPage {
  /**
   * End of file boolean
   */
  public boolean endOfFile;
  /**
   * Item list
   */
  public List<CategoryItem> items = Collections.emptyList();
  /**
   * Total count
   */
  public int totalCount;

  /**
   * Private, so pages come only from fromJson.
   */
  private ItemPage() {
  }

  @Override
  public final String toString() {
    return String.format("eof : %s,\nitems : %s", endOfFile, items);
  }

  public static ItemPage fromJson(final JSONObject json) {
    final ItemPage itemPage = new ItemPage();

    // A missing "eof" counts as the last page; a missing "total" gives 0.
    itemPage.endOfFile = json.optBoolean("eof", true);
    itemPage.totalCount = json.optInt("total", 0);

    final JSONArray items = json.optJSONArray("items");
    // When "items" is absent or not an array, the field keeps its shared empty list.
    if (items != null) {
      final List<CategoryItem> itemList = new ArrayList<>();
      for (int i = 0; i < items.length(); ++i) {
        itemList.add(CategoryItem.fromJson(items.optJSONObject(i)));
      }
      itemPage.items = itemList;
    }

    return itemPage;
  }
}
