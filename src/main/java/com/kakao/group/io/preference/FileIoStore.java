/*
 * Per-class singleton store over its own preference file, using only the inherited typed
 * accessors.
 */
package com.kakao.group.io.preference;

public class FileIoStore extends BasePreference {
  public static FileIoStore reset() {
    return getInstance(FileIoStore.class);
  }

  public static FileIoStore getInstance() {
    return getInstance(FileIoStore.class);
  }

  private FileIoStore() {
    super("hw.perferences");
  }
}
