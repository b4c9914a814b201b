/*
 * Per-class singleton store over its own preference file, adding nothing to the inherited
 * accessors.
 */
package com.kakao.group.io.preference;

public class SharedPrefs extends BasePreference {
  public static SharedPrefs reset() {
    return getInstance(SharedPrefs.class);
  }

  public static SharedPrefs getInstance() {
    return getInstance(SharedPrefs.class);
  }

  private SharedPrefs() {
    super("digital_item_filter.perferences");
  }
}
