/*
 * Carries one item's detail values in public fields. ItemSaleType maps sale-type strings to
 * constants, and parseItems builds a list of related items from a JSON array by passing each
 * element through CategoryItem.fromJson.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.kakao.itemstore.ItemStoreApi.ItemKind;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ItemDetail {

  /**
   * item_id
   */
  public String itemId;
  /**
   * title
   */
  public String title;
  /**
   * name
   */
  public String name;
  /**
   * price
   */
  public String price;
  /**
   * original price
   */
  public String originalPrice;
  /**
   * duration label
   */
  public String durationLabel;
  /**
   * icon url
   */
  public String iconUrl;
  /**
   * banner url
   */
  public String bannerUrl;
  /**
   * preview url
   */
  public String previewUrl;
  /**
   * preview count
   */
  public int previewCount;
  /**
   * remaining choco
   */
  public int remainingChoco;
  /**
   * sound url
   */
  public String soundUrl;
  /**
   * item type
   */
  public ItemKind itemType;
  /**
   * thumbnail url
   */
  public String thumbnailUrl;
  /**
   * web purchase button label
   */
  public String buyButtonLabel;
  /**
   * web purchase button url
   */
  public String buyUrl;
  /**
   * web gift button label
   */
  public String giftButtonLabel;
  /**
   * web gift button url
   */
  public String giftUrl;
  /**
   * event period
   */
  public String eventPeriod;
  /**
   * event description
   */
  public String eventDescription;
  /**
   * sale type
   */
  public ItemSaleType saleType;
  /**
   * related items
   */
  public List<CategoryItem> relatedItems;

  /**
   * sale type of the item.
   */
  public enum ItemSaleType {
    /**
     * Each constant keeps the string it is matched against in fromLabel.
     */
    DOWNLOAD("download"),
    PAID("paid"),
    FREE("free"),
    EVENT("event"),
    BLACK_LIST("black_list"),
    NOT_FOR_SALE("not_for_sale");

    private final String label;

    ItemSaleType(final String label) {
      this.label = label;
    }

    /**
     * Checks the labels in declaration order, ignoring case, so "Paid" and "PAID" both give PAID.
     * Any other value falls to NOT_FOR_SALE, including null, because equalsIgnoreCase returns
     * false for null.
     */
    public final static ItemSaleType fromLabel(final String label) {
      if (DOWNLOAD.label.equalsIgnoreCase(label)) {
        return DOWNLOAD;
      } else if (PAID.label.equalsIgnoreCase(label)) {
        return PAID;
      } else if (FREE.label.equalsIgnoreCase(label)) {
        return FREE;
      } else if (EVENT.label.equalsIgnoreCase(label)) {
        return EVENT;
      } else if (BLACK_LIST.label.equalsIgnoreCase(label)) {
        return BLACK_LIST;
      } else {
        return NOT_FOR_SALE;
      }
    }
  }

  @Override
  public final String toString() {
    // Prints only a subset of fields: ids, image URLs, the sound URL, event fields, saleType and
    // relatedItems are left out. itemType appears by its label.
    return String.format(
        "title : %s, name : %s, price : %s, originalPrice : %s, "
            + "durationLabel : %s, previewUrl : %s, "
            + "previewCount : %d, remainingChoco : %d, "
            + "itemType : %s, "
            + "buyButtonLabel : %s, buyUrl : %s, "
            + "giftButtonLabel : %s, giftUrl : %s",
        title, name, price, originalPrice,
        durationLabel, previewUrl,
        previewCount, remainingChoco,
        itemType.label,
        buyButtonLabel, buyUrl,
        giftButtonLabel, giftUrl);
  }

  /**
   * A null array yields the immutable Collections.emptyList(), which callers cannot add to. A
   * non-null array, even an empty one, yields a new ArrayList filled in array order.
   */
  public static List<CategoryItem> parseItems(final JSONArray itemArray) {
    List<CategoryItem> items = Collections.emptyList();

    if (itemArray != null) {
      items = new ArrayList<>();

      for (int i = 0; i < itemArray.length(); ++i) {
        final JSONObject item = itemArray.optJSONObject(i);
        items.add(CategoryItem.fromJson(item));
      }
    }

    return items;
  }
}
