/*
 * Singleton store that remembers the selected sticker tab; setSelectedStickerTab writes the title
 * and the index, and the debounce folds both writes into one commit.
 */
package com.kakao.group.io.preference;

public class LocalPrefs extends BasePreference {
  public static LocalPrefs reset() {
    return getInstance(LocalPrefs.class);
  }

  public static LocalPrefs getInstance() {
    return getInstance(LocalPrefs.class);
  }

  private LocalPrefs() {
    super("digital_item.perferences");
  }

  public final void setSelectedStickerTab(final String packageTitle, int tabIndex) {
    setString("selected_sticker_tab", packageTitle);
    setInt("selected_sticker_tab_index", tabIndex);
  }
}
