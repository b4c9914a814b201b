/*
 * Keeps connector settings and the blocked group list in the "loco.perferences" store reached
 * through BasePreference. Connector configs are stored as JsonConnectorConfig JSON, where an empty
 * string means none. Blocked group ids are saved as sorted comma-separated text and mirrored in a
 * TreeSet that is loaded lazily under this object's lock.
 */
package com.kakao.loco.prefs;

import android.text.TextUtils;

import com.kakao.group.io.preference.BasePreference;
import com.kakao.group.util.StringUtils;
import com.kakao.loco.json.Json;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.connector.impl.JsonConnectorConfig;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;



public class LocoPreferences extends BasePreference {

  public static LocoPreferences getInstance() {
    return BasePreference.getInstance(LocoPreferences.class);
  }

  private LocoPreferences() {
    super("loco.perferences");
  }

  /**
   * Wi-Fi and mobile each use their own key. An absent or empty entry, including the one written
   * when null was set, returns null.
   */
  public final ConnectorConfig getCachedTicket(final boolean wifi) {
    final String key = wifi ? "cached_ticket_info_for_wifi" : "cached_ticket_info_for_3g";
    final String json = getString(key, null);
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    return JsonConnectorConfig.fromJson(json);
  }

  public final void setCachedTicket(final boolean wifi, final ConnectorConfig config) {
    final String key = wifi ? "cached_ticket_info_for_wifi" : "cached_ticket_info_for_3g";
    if (config == null) {
      setString(key, "");
    } else {
      setString(key, Json.toJson(JsonConnectorConfig.from(config)));
    }
  }

  public final void setCarriageHost(final ConnectorConfig config) {
    if (config == null) {
      setString("carriage_host", "");
    } else {
      setString("carriage_host", Json.toJson(JsonConnectorConfig.from(config)));
    }
  }

  private Set<Integer> blockedGroupIds = null; // use with synchronized(this)

  /**
   * Sorts the caller's array in place, so [7, 3] is saved as "3,7" and the same ids in any order
   * match the stored text. A null or empty array stores null. Returns 0 when the text matches what
   * is stored; otherwise it writes the text, rebuilds the cached set and returns 1. Duplicates
   * stay in the text but collapse to one entry in the set.
   */
  public final int setBlockedGroupIds(int[] blockedGroupIds) {
    if (blockedGroupIds != null) {
      Arrays.sort(blockedGroupIds);
    }

    final String stringValue;
    if (org.apache.commons.lang3.ArrayUtils.isEmpty(blockedGroupIds)) {
      stringValue = null;
    } else {
      stringValue = org.apache.commons.lang3.StringUtils.join(blockedGroupIds, ',');
    }

    final String prev = getString("blockedGroupIds", null);
    if (StringUtils.isSameText(stringValue, prev)) {
      return 0;
    }

    setString("blockedGroupIds", stringValue);

    synchronized (this) {
      if (this.blockedGroupIds == null) {
        this.blockedGroupIds = new TreeSet<Integer>();
      }
      this.blockedGroupIds.clear();
      if (blockedGroupIds != null) {
        for (final int groupId : blockedGroupIds) {
          this.blockedGroupIds.add(groupId);
        }
      }
      return 1;
    }
  }

  public final boolean isBlockedGroup(final int groupId) {
    synchronized (this) {
      loadBlockedGroups();
      return blockedGroupIds.contains(groupId);
    }
  }

  public final boolean hasBlockedGroups() {
    synchronized (this) {
      loadBlockedGroups();
      return !blockedGroupIds.isEmpty();
    }
  }

  /**
   * Callers hold the lock. The stored text is parsed only while the set is still null, and entries
   * that are not integers are skipped. After that, the set changes only through
   * setBlockedGroupIds.
   */
  private void loadBlockedGroups() {
    if (blockedGroupIds == null) {
      blockedGroupIds = new TreeSet<Integer>();

      final String stringValue = getString("blockedGroupIds", null);
      if (!TextUtils.isEmpty(stringValue)) {
        for (final String groupIdString : org.apache.commons.lang3.StringUtils.split(stringValue, ',')) {
          try {
            blockedGroupIds.add(Integer.parseInt(groupIdString));
          } catch (final NumberFormatException ignored) {}
        }
      }
    }
  }
}
