/*
 * Holds one store item listing. It is built either from a JSON object by fromJson or from a
 * Parcel, and is written to a Parcel as a twelve-element string array. The INDEX_ constants fix
 * each field's slot in that array. writeToParcel writes values in slot order and the Parcel
 * constructor reads them back by the same indices, so the two must be changed together. The two
 * enum fields travel as their label or code strings and are turned back into constants with
 * fromValue.
 */
package com.kakao.itemstore.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.itemstore.ItemStoreApi.ItemKind;
import com.kakao.itemstore.ItemStoreApi.ItemType;

import org.json.JSONObject;

public final class CategoryItem implements Parcelable {
  /**
   * Lets Android rebuild single items and arrays from a Parcel; createFromParcel delegates to the
   * Parcel constructor.
   */
  public static final Creator<CategoryItem> CREATOR = new Creator() {
    @Override
    public final CategoryItem createFromParcel(Parcel source) {
      return new CategoryItem(source);
    }

    @Override
    public final CategoryItem[] newArray(int size) {
      return new CategoryItem[size];
    }
  };
  public String itemId;
  public String name;
  public String title;
  private String description;
  public String badgeLabel;
  public String price;
  public String originalPrice;
  public String titleImagePath;
  public ItemKind itemType;
  public String duration;
  private String eventPeriod;
  private ItemType resourceType;

  /**
   * Slot positions in the parcelled string array; INDEX_COUNT is the array length and must stay
   * one above the highest index.
   */
  private final int INDEX_ITEM_ID = 0;
  private final int INDEX_NAME = 1;
  private final int INDEX_TITLE = 2;
  private final int INDEX_DESCRIPTION = 3;
  private final int INDEX_BADGE_LABEL = 4;
  private final int INDEX_TITLE_IMAGE = 5;
  private final int INDEX_ITEM_TYPE = 6;
  private final int INDEX_DURATION = 7;
  private final int INDEX_PRICE = 8;
  private final int INDEX_ORIGINAL_PRICE = 9;
  private final int INDEX_EVENT_PERIOD = 10;
  private final int INDEX_RESOURCE_TYPE = 11;
  private final int INDEX_COUNT = 12;

  /**
   * Private, so outside code gets instances only through fromJson or a Parcel.
   */
  private CategoryItem() {
  }

  @Override
  public final String toString() {
    // Reports every field except resourceType, with itemType shown by its label.
    return String.format(
        "id : %s, name : %s, title : %s, description : %s, badgeLabel : %s, "
            + "price : %s, originalPrice : %s, titleImagePath : %s, "
            + "itemType : %s, duration : %s, eventPeriod : %s",
        itemId, name, title, description, badgeLabel, price, originalPrice, titleImagePath,
        itemType.label, duration, eventPeriod);
  }

  /**
   * Reads the twelve strings written by writeToParcel into an array of INDEX_COUNT slots, then
   * assigns fields by index; itemType and resourceType are rebuilt from their label and code
   * strings.
   */
  public CategoryItem(Parcel source) {
    String[] details = new String[INDEX_COUNT];
    source.readStringArray(details);
    itemId = details[INDEX_ITEM_ID];
    name = details[INDEX_NAME];
    title = details[INDEX_TITLE];
    description = details[INDEX_DESCRIPTION];
    badgeLabel = details[INDEX_BADGE_LABEL];
    titleImagePath = details[INDEX_TITLE_IMAGE];
    itemType = ItemKind.fromValue(details[INDEX_ITEM_TYPE]);
    duration = details[INDEX_DURATION];
    price = details[INDEX_PRICE];
    originalPrice = details[INDEX_ORIGINAL_PRICE];
    eventPeriod = details[INDEX_EVENT_PERIOD];
    resourceType = ItemType.fromValue(details[INDEX_RESOURCE_TYPE]);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Element order must match the INDEX_ constants: for example titleImagePath goes sixth
    // (INDEX_TITLE_IMAGE = 5), ahead of price at index 8.
    dest.writeStringArray(
        new String[] { itemId, name, title, description, badgeLabel, titleImagePath, itemType.label,
            duration, price, originalPrice, eventPeriod, resourceType.code });
  }

  /**
   * Every string field falls back to an empty string when its key is absent; itemId does the same
   * through optString's own default. itemType is always set to EMOTICON whatever the JSON holds,
   * while the JSON key "item_type" feeds resourceType instead.
   */
  public static CategoryItem fromJson(final JSONObject item) {
    final CategoryItem categoryItem = new CategoryItem();

    categoryItem.itemId = item.optString("item_id");
    categoryItem.name = item.optString("name", "");
    categoryItem.title = item.optString("title", "");
    categoryItem.description = item.optString("desc", "");
    categoryItem.badgeLabel = item.optString("badge", "");
    categoryItem.price = item.optString("price", "");
    categoryItem.originalPrice = item.optString("original_price", "");
    categoryItem.titleImagePath = item.optString("title_image", "");
    categoryItem.itemType = ItemKind.EMOTICON;
    categoryItem.duration = item.optString("duration", "");
    categoryItem.eventPeriod = item.optString("event_period", "");
    categoryItem.resourceType = ItemType.fromValue(item.optString("item_type", ""));

    return categoryItem;
  }
}
