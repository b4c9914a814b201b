/*
 * Holds the header fields that packet frames share: id, status, method and type, with final
 * accessors that subclasses cannot change. Body storage and decoding are left to subclasses.
 * packetId and method are package-visible so that a subclass constructor can assign them directly.
 */
package com.kakao.loco.packet.frame;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.protocol.LocoPacket;

public abstract class AbstractPacket implements LocoPacket {
  int packetId;
  private short status;
  Packet method;
  private byte type = 0;

  protected AbstractPacket() {}

  @Override
  public final int getId() {
    return packetId;
  }

  @Override
  public final void setId(final int id) {
    packetId = id;
  }

  @Override
  public final short getStatus() {
    return status;
  }

  @Override
  public final void setStatus(final short status) {
    this.status = status;
  }

  @Override
  public final Packet getMethod() {
    return method;
  }

  @Override
  public final void setMethod(final Packet method) {
    this.method = method;
  }

  @Override
  public final byte getType() {
    return type;
  }

  @Override
  public final void setType(final byte type) {
    this.type = type;
  }
}
