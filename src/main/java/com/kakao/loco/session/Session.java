package com.kakao.loco.session;

import com.kakao.group.application.Resettable;
import com.kakao.loco.method.LocoMethod;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.packet2.PacketFactory;
import com.kakao.loco.packet.message.ByteSerializable;
import com.kakao.loco.packet.message.Response;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public interface Session extends Resettable {

    public void send(int packetId, LocoMethod packet, ByteSerializable body, ResponseHandler handler);

    public boolean accepts(LocoMethod packet);

    public LocoSocket getConnection();

    public PacketFactory getCodec();

    public ExecutorService getExecutor();

    public SessionListener getListener();

    public static interface SessionListener {

        public void onPacket(int seq, LocoMethod method, Response response);

        public void onError(Session session, IOException error);
    }

}
