package com.kakao.itemstore.data;

import com.kakao.itemstore.ItemStoreApi.ItemType;

/**
 * The item's resource domain object.
 */
public final class ItemResource {

  /**
   * resource type
   */
  public ItemType resourceType;
  /**
   * version
   */
  public String version;
  /**
   * expired at timestamp
   */
  public long expiredAt;
  /**
   * pack size
   */
  public long packSize;
  /**
   * count
   */
  public int count;

  /**
   * Reads resourceType.code, so resourceType must be set. expiredAt and packSize print as decimal
   * longs.
   */
  @Override
  public final String toString() {
    return String.format(
        "resourceType:%s, version:%s, expiredAt:%d, packSize:%d, count:%d",
        resourceType.code, version, expiredAt, packSize, count);
  }
}
