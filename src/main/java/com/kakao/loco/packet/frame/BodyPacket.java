/*
 * Packet frame built around a body array given at construction, whose length serves as the body
 * length. Setting the body or its length, and decoding it, throw UnsupportedOperationException.
 * Status and type keep the superclass defaults unless they are set through their setters.
 */
package com.kakao.loco.packet.frame;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.Response;

import java.io.IOException;

public class BodyPacket extends AbstractPacket {
  private final byte[] body;

  public BodyPacket(final int id, final Packet method, final byte[] body) {
    packetId = id;
    this.method = method;
    this.body = body;
  }

  @Override
  public final byte[] getBody() {
    return body;
  }

  @Override
  public final void setBody(final byte[] body) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Response decodeBody() throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public final int getBodyLength() {
    return body.length;
  }

  @Override
  public final void setBodyLength(final int length) {
    throw new UnsupportedOperationException();
  }
}
