/*
 * Singleton store over the nonreset.preference file, with no accessors beyond the inherited typed
 * getters and setters.
 */
package com.kakao.group.io.preference;

public class AppPreferences extends BasePreference {
  private AppPreferences() {
    super("nonreset.preference");
  }

  public static AppPreferences reset() {
    return getInstance(AppPreferences.class);
  }

  public static AppPreferences getInstance() {
    return getInstance(AppPreferences.class);
  }
}
