/*
 * Maps method names held in fixed-width byte fields to constants of a Packet enum, and builds such
 * fields from strings. fromBytes reads the name with readString and looks it up in a concurrent
 * cache. On a cache miss it falls back to Enum.valueOf and caches only names that resolved. Empty
 * input, an unreadable name or an unknown name all yield the UndefinedPacket instance.
 */
package com.kakao.loco.codec.enums;

import com.kakao.group.util.StringUtils;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.UndefinedPacket;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EnumCodec<T extends Enum<T> & Packet> {
  private final Class<T> enumClass;
  /**
   * Public and synchronized, but this class neither fills nor reads it.
   */
  public final Map<T, byte[]> bytesByEnum;
  private final Map<String, T> enumByName;

  public EnumCodec(final Class<T> enumClass) {
    this.enumClass = enumClass;
    bytesByEnum = Collections.synchronizedMap(new EnumMap<T, byte[]>(enumClass));
    enumByName = new ConcurrentHashMap<String, T>();
  }

  public final Packet fromBytes(final byte[] bytes) {
    if (bytes.length <= 0) {
      return UndefinedPacket.getInstance();
    }

    final String name = readString(bytes);
    if (name == null) {
      return UndefinedPacket.getInstance();
    }

    Packet result = enumByName.get(name);
    if (result == null) {
      try {
        result = Enum.valueOf(enumClass, name);
      } catch (IllegalArgumentException e) {
        return UndefinedPacket.getInstance();
      }
      enumByName.put(name, (T) result);
    }
    return result;
  }

  public static byte[] toFixedBytes(final String str) {
    // Eleven bytes is the width of the method-name field in the packet header. Unused bytes stay
    // zero, so "MSG" becomes three letters followed by eight zero bytes.
    final byte[] bytes = new byte[11];
    System.arraycopy(str.getBytes(), 0, bytes, 0, str.length());
    return bytes;
  }

  // Reads the text in front of the first null byte; null when there is none.
  public static String readString(final byte[] bytes) {
    final int length = StringUtils.findNullByte(bytes);
    if (length <= 0) {
      return null;
    }
    return new String(bytes, 0, length);
  }
}
