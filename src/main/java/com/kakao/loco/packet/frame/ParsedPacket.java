/*
 * Builds a packet frame from raw header bytes. The constructor decodes the fixed fields and hands
 * the 11-byte method name to the supplied decoder, while the body is attached later with setBody.
 * decodeBody then picks a target class from the method and reads the body as JSON into a Response,
 * so a body must be set first.
 */
package com.kakao.loco.packet.frame;

import com.kakao.loco.json.StrictJson;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.PacketFactory;
import com.kakao.loco.packet.message.Response;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ParsedPacket extends AbstractPacket {
  private byte[] body;
  private int bodyLength;

  /*
   * Reads the 22-byte little-endian packet header: id (4), status (2), method name (11), type (1)
   * and body length (4).
   */
  public ParsedPacket(final byte[] buffer, final PacketFactory methodDecoder) {
    // Each field is wrapped at its own offset, so a buffer shorter than 22 bytes makes wrap throw
    // IndexOutOfBoundsException. For example, header bytes 01 00 00 00 give id 1.
    setId(ByteBuffer.wrap(buffer, 0, 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get());
    setStatus(ByteBuffer.wrap(buffer, 4, 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get());

    final byte[] methodBytes = new byte[11];
    System.arraycopy(buffer, 6, methodBytes, 0, 11);
    setMethod(methodDecoder.decode(methodBytes));

    setType(ByteBuffer.wrap(buffer, 17, 1).order(ByteOrder.LITTLE_ENDIAN).get());
    setBodyLength(ByteBuffer.wrap(buffer, 18, 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get());
  }

  @Override
  public final int getBodyLength() {
    return bodyLength;
  }

  @Override
  public final void setBodyLength(final int length) {
    bodyLength = length;
  }

  @Override
  public final byte[] getBody() {
    return body;
  }

  @Override
  public final void setBody(final byte[] body) {
    this.body = body;
  }

  @Override
  public final Response decodeBody() throws IOException {
    Class<?> contentClass;

    final Packet method = getMethod();

    if (method.isEncrypted()) {
      contentClass = method.getResponseType();
    } else {
      contentClass = method.getBodyType();
    }

    Response.class.isAssignableFrom(contentClass);
    // If the chosen class does not implement Response, this cast throws ClassCastException.
    return (Response) StrictJson.readBytes(body, contentClass);
  }
}
