/*
 * An immutable record of an item's id, version, expiry timestamp and purchase availability. Its
 * final fields are set once by a package-private constructor, which ItemPurchaseList.parseItems
 * calls.
 */
package com.kakao.itemstore.data;

/**
 * The item's version information domain object.
 */
public final class ItemVersionInfo {
  /**
   * Item id
   */
  public final String itemId;
  /**
   * version
   */
  public final String version;
  /**
   * expired at timestamp
   */
  public final long expiredAt;
  /**
   * available to buy
   */
  public final boolean availableToBuy;

  /**
   * Package-private, so only classes in this package can create instances.
   */
  ItemVersionInfo(final String itemId, final String version, final long expiredAt, final boolean availableToBuy) {
    this.itemId = itemId;
    this.version = version;
    this.expiredAt = expiredAt;
    this.availableToBuy = availableToBuy;
  }

  @Override
  public final String toString() {
    return String.format(
        "itemId:%s, version:%s, expiredAt:%d, availableToBuy:%s",
        itemId, version, expiredAt, String.valueOf(availableToBuy));
  }
}
