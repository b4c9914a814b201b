package com.kakao.itemstore.data;

/**
 * Holds one tag name. The private constructor keeps creation inside this class.
 */
public final class ItemTag {
  public String name;

  private ItemTag() {
    // prevent instantiating out of the class.
  }
}
