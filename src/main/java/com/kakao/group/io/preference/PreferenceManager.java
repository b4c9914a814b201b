/*
 * Singleton store over etc.preference with typed accessors for assorted flags and values. It keeps
 * two id sets as pipe-separated strings: sticker package ids, which can be checked and appended,
 * and filter origin ids, which can be checked and removed. Each check splits the stored string and
 * parses every piece as an int.
 */
package com.kakao.group.io.preference;

import android.text.TextUtils;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.http.NetworkStateReceiver;

public class PreferenceManager extends BasePreference {
  private PreferenceManager() {
    super("etc.preference");
  }

  public static PreferenceManager reset() {
    return getInstance(PreferenceManager.class);
  }

  public static PreferenceManager getInstance() {
    return getInstance(PreferenceManager.class);
  }

  public final void setValue(String _url) {
    this.setString(Keys.value, _url);
  }

  public final void setSecondValue(String _url) {
    this.setString(Keys.secondvalue, _url);
  }

  public final boolean isFilterEnabled() {
    // Returns false when the stored flag is false or when NetworkStateReceiver reports a network
    // change.
    return getBoolean(Keys.digitalitem_filter, true) && !NetworkStateReceiver.isNetworkChanged();
  }

  public final int getFilterCount() {
    return getInt(Keys.digitalitem_cnt, 0);
  }

  public final boolean containsStickerId(int stickerId) {
    String tmp = getString(Keys.packageids, "");
    if (!TextUtils.isEmpty(tmp)) {
      // split takes a regex, so the pipe is placed in a character class; a non-numeric piece makes
      // parseInt throw NumberFormatException.
      String[] packageIds = tmp.split("[|]");
      int length = packageIds.length;

      for (int i = 0; i < length; i++) {
        int id = Integer.parseInt(packageIds[i]);
        if (id == stickerId) {
          return true;
        }
      }
    }
    return false;
  }

  public final void addStickerId(int packageId) {
    // Duplicates are skipped through containsStickerId.
    if (!containsStickerId(packageId)) {
      // A separator is added only when the string is non-empty: "" becomes "7", then "7|12".
      StringBuffer buffer = new StringBuffer(getString(Keys.packageids, ""));
      if (buffer.length() != 0) {
        buffer.append("|");
      }
      buffer.append(packageId);
      setString(Keys.packageids, buffer.toString());
    }
  }

  public final boolean containsFilterId(int extraingId) {
    String tmp = getString(Keys.originids, "");
    if (!TextUtils.isEmpty(tmp)) {
      String[] originIds = tmp.split("[|]");
      int length = originIds.length;

      for (int i = 0; i < length; i++) {
        int id = Integer.parseInt(originIds[i]);
        if (id == extraingId) {
          return true;
        }
      }
    }
    return false;
  }

  public final void removeFilterId(int extraingId) {
    String tmp = getString(Keys.originids, "");
    if (!TextUtils.isEmpty(tmp)) {
      String[] originIds = tmp.split("[|]");
      int length = originIds.length;

      // 삭제할 아이디를 제외한 나머지 아이디로 목록을 다시 만든다
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < length; i++) {
        // Empty pieces are skipped here, unlike in containsFilterId.
        if (!TextUtils.isEmpty(originIds[i])) {
          int id = Integer.parseInt(originIds[i]);
          if (id != extraingId) {
            buffer.append(originIds[i]).append('|');
          }
        }
      }
      // Drops the trailing pipe: removing 5 from "3|5|8" yields "3|8", and removing the only id
      // stores an empty string.
      if (buffer.length() > 0) {
        buffer.deleteCharAt(buffer.length() - 1);
      }
      // The string is written back even when the id was not present.
      setString(Keys.originids, buffer.toString());
    }
  }

  public final int getIntValue(int defaultValue) {
    return getInt(EncodedConstants.KEYBOARD_HEIGHT_KEY, defaultValue);
  }

  public final void setFlag(boolean value) {
    setBoolean(Keys.flag, value);
  }

  public final boolean isFlagSet() {
    return getBoolean(Keys.flag, false);
  }

  public final boolean isDataNetworkWarningEnabled() {
    return getBoolean(EncodedConstants.WARNING_BEFORE_DATA_NETWORK, true);
  }

  public final void saveUploadNotiTag(String tag) {
    setString(EncodedConstants.UPLOAD_NOTI_TAG_KEY, tag);
  }
}
