/*
 * Contract for a connection session that sends packets with an optional reply callback. It exposes
 * its socket, codec, callback executor and listener, and reports pushed packets and errors through
 * SessionListener. Being Resettable, it is torn down through reset.
 */
package com.kakao.loco.session;

import com.kakao.group.application.Resettable;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.packet.message.ByteSerializable;
import com.kakao.loco.packet.message.Response;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public interface Session extends Resettable {

    public void send(int packetId, Packet packet, ByteSerializable body, ResponseHandler handler);

    public boolean accepts(Packet packet);

    public LocoSocket getConnection();

    public PacketFactory getCodec();

    public ExecutorService getExecutor();

    public SessionListener getListener();

    public static interface SessionListener {

        public void onPacket(int seq, Packet method, Response response);

        public void onError(Session session, IOException error);
    }

}
