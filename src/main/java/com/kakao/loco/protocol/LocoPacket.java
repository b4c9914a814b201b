/*
 * Contract for one protocol frame: its header values, its raw body, and decodeBody, which turns
 * the body into a Response. ParsedPacket fills it from header bytes, and BodyPacket wraps a ready
 * body.
 */
package com.kakao.loco.protocol;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.Response;

import java.io.IOException;

public interface LocoPacket {

  public int getId();

  public void setId(int id);

  public Packet getMethod();

  public void setMethod(Packet method);

  public short getStatus();

  public void setStatus(short status);

  public byte getType();

  public void setType(byte type);

  public int getBodyLength();

  public void setBodyLength(int length);

  public byte[] getBody();

  public void setBody(byte[] body);

  public Response decodeBody() throws IOException;
}
