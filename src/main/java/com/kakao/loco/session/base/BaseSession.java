/*
 * Shared base for sessions. It holds the socket, codec, callback executor and listener, frames
 * packets on the wire, and forwards pushes and errors to the listener on the executor. readPacket
 * reads a fixed 22-byte header, lets the codec parse it, then reads exactly the body length that
 * header reports; writePacket emits the same 22-byte little-endian header followed by the body.
 * reportError marks the session CLOSED after the first error it delivers. reset closes the socket
 * and drops the listener, so callbacks still queued after it are skipped.
 */
package com.kakao.loco.session.base;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.build.AppConfig;
import com.kakao.group.util.log.Logger;
import com.kakao.loco.error.MessageSocketException;
import com.kakao.loco.json.StrictJson;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.net.config.LocoNetConfigManager;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.protocol.LocoPacket;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.packet.message.ByteSerializable;
import com.kakao.loco.packet.message.Response;
import com.kakao.loco.session.Payload;
import com.kakao.loco.session.ResponseHandler;
import com.kakao.loco.session.Session;

import java.io.IOException;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;

public abstract class BaseSession implements Session {
    /**
     * Integer state constants: state starts IDLE, and only reportError moves it to CLOSED.
     */
    private static final class State {
        public static final int IDLE = 1;
        public static final int CLOSED = 2;
        private static final int[] STATES = new int[]{IDLE, CLOSED};

        protected State() {
        }
    }

    private final LocoSocket connection;

    final PacketFactory codec;
    final ExecutorService executor;
    /**
     * Not final because reset sets it to null; queued tasks read it when they run, so they see
     * that change.
     */
    Session.SessionListener listener;
    private final Payload settings;

    int state = State.IDLE;

    public BaseSession(LocoSocket connection, PacketFactory codec, ExecutorService executor, Session.SessionListener listener) {
        GlobalApplication.getInstance().appComponent.getNetConfigManager();
        this.settings = LocoNetConfigManager.getSettings();
        this.connection = connection;
        this.codec = codec;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final LocoSocket getConnection() {
        return connection;
    }

    @Override
    public final PacketFactory getCodec() {
        return codec;
    }

    @Override
    public final ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public final Session.SessionListener getListener() {
        return listener;
    }

    /**
     * Logs the error at once. On the executor, it delivers the error only if a listener is set and
     * the state is not CLOSED, then sets CLOSED. Once one error has been delivered, later ones are
     * only logged.
     */
    protected void reportError(final IOException error, String type) {
        Logger.error(Logger.LogCategory.LOCO, type, error);
        executor.submit(new Runnable() {
            public void run() {
                Session.SessionListener currentListener = BaseSession.this.listener;
                if (currentListener != null && BaseSession.this.state != State.CLOSED) {
                    currentListener.onError(BaseSession.this, error);
                    BaseSession.this.state = State.CLOSED;
                }
            }
        });
    }

    /**
     * Hands a received packet to the listener on the executor; the packet is dropped silently if
     * reset has cleared the listener.
     */
    protected final void dispatchPush(final int packetId, final Packet packet, final Response response) {
        this.executor.submit(new Runnable() {
            public void run() {
                Session.SessionListener currentListener = BaseSession.this.listener;
                if (currentListener != null) {
                    currentListener.onPacket(packetId, packet, response);
                }

            }
        });
    }

    protected final LocoPacket readPacket() throws IOException {
        // Passes a timeout argument of 0 to the socket read; what 0 means is decided by
        // LocoSocket.read.
        return this.readPacket(0);
    }

    protected final LocoPacket readPacket(int readTimeout) throws IOException {
        // Header layout, as writePacket builds it: 4-byte id, 2-byte status, method bytes, 1-byte
        // type and 4-byte body length. The method field therefore takes the remaining 11 bytes.
        int HEADER_LEN = 22;
        byte[] headerBytes = new byte[HEADER_LEN];
        int readBytes = this.connection.read(headerBytes, HEADER_LEN, readTimeout);
        // A count of zero or less means nothing arrived, and a short positive count means a
        // partial header. Both throw MessageSocketException, so no packet is built from incomplete
        // bytes.
        if (readBytes <= 0) {
            throw new MessageSocketException("read header bytes: " + readBytes);
        } else if (readBytes < HEADER_LEN) {
            throw new MessageSocketException("Failed to Read Header - expected: " + HEADER_LEN + " but readBytes " + readBytes);
        } else {
            LocoPacket packet = this.codec.parsePacket(headerBytes);
            // The body length comes from the parsed header; a value of 0 or less means no body is
            // read.
            int dataSize = packet.getBodyLength();
            if (dataSize > 0) {
                byte[] dataBytes;
                // A huge length in the header can exhaust memory here. The OutOfMemoryError
                // becomes a SocketException, so callers handle it like any other IOException.
                try {
                    dataBytes = new byte[dataSize];
                } catch (OutOfMemoryError e) {
                    System.gc();
                    throw new SocketException("OutOfMemoryError on allocating bodyData(required size: " + dataSize + ")");
                }

                // The body is read with the two-argument read, without the header's timeout.
                readBytes = this.connection.read(dataBytes, dataSize);
                if (readBytes < 0) {
                    throw new MessageSocketException("read body readBytes: " + readBytes);
                } else if (readBytes < dataSize) {
                    throw new MessageSocketException("Failed to Read body - expected: " + dataSize + " but readBytes " + readBytes);
                } else {
                    if (AppConfig.debuggable) {
                        Logger.debug(Logger.LogCategory.LOCO, "ReCv(%s): %s", packet.getMethod(), StrictJson.toTreeString(dataBytes));
                    }

                    packet.setBody(dataBytes);
                }
            } else if (AppConfig.debuggable) {
                Logger.debug(Logger.LogCategory.LOCO, "ReCv(%s): {}", packet.getMethod());
            }

            return packet;
        }
    }

    protected final void writePacket(LocoPacket packet) throws IOException {
        // Header fields are written in little-endian order: id (4), status (2), method bytes, type
        // (1) and body length (4), 22 bytes in all.
        ByteBuffer byteBuffer = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(packet.getId());
        byteBuffer.putShort(packet.getStatus());
        byteBuffer.put(packet.getMethod().getBody());
        byteBuffer.put(packet.getType());
        byteBuffer.putInt(packet.getBodyLength());
        ((Buffer) byteBuffer).flip();
        // array() returns the whole 22-byte backing array whatever the buffer position is, so the
        // full header is written.
        this.connection.write(byteBuffer.array());
        byte[] data = packet.getBody();
        // getBody must not return null here. A zero-length body sends only the header.
        if (data.length != 0) {
            this.connection.write(data);
        }

    }

    @Override
    public void send(int packetId, Packet packet, ByteSerializable body, ResponseHandler handler) {
        this.accepts(packet);
    }

    @Override
    public void reset() {
        // Clearing the listener makes any dispatch or error task still queued on the executor skip
        // delivery.
        this.connection.close();
        this.listener = null;
    }

}
