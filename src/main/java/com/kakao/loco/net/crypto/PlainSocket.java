/*
 * Adapts a java.net.Socket, either plain TCP or an SSLSocket from SocketFactory, to LocoSocket,
 * and also serves as the transport under SecureSocket. connect must run first, since it opens the
 * streams; reads and writes before that throw SocketException. Reads block until the requested
 * count arrives, with one timeout for the first bytes and another for the rest.
 */
package com.kakao.loco.net.crypto;

import com.kakao.loco.net.socket.LocoSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

class PlainSocket implements LocoSocket {
    protected final Socket socket;

    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Default read timeout in milliseconds, also used for the rest of a read once its first bytes
     * arrive; 0 means wait indefinitely, as with Socket.setSoTimeout.
     */
    int readTimeout;

    public PlainSocket(Socket socket) {
        this.readTimeout = 0;
        this.socket = socket;
    }

    @Override
    public final boolean connect(String hostAddr, int port, int timeout) throws IOException {
        socket.connect(new InetSocketAddress(hostAddr, port), timeout);
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        return true;
    }

    @Override
    public final void setNoDelay(boolean on) throws SocketException {
        socket.setTcpNoDelay(on);
    }

    @Override
    public final void write(byte[] data) throws IOException {
        writeBytes(data, data.length);
    }

    /**
     * Writes only the first len bytes; SecureSocket sends its frames through this.
     */
    public final void writeLimited(byte[] data, int len) throws IOException {
        writeBytes(data, len);
    }

    /**
     * Synchronized so two callers' writes never interleave within one call.
     */
    protected final synchronized void writeBytes(byte[] data, int len) throws IOException {
        if (outputStream == null) {
            throw new SocketException("LocoSocket is not connected.");
        }

        outputStream.write(data, 0, len);
    }

    @Override
    public final int read(byte[] buf, int size) throws IOException {
        return read(buf, size, readTimeout);
    }

    @Override
    public final int read(byte[] buf, int size, int timeout) throws IOException {
        int totalSize = 0;
        int readSize = 0;

        socket.setSoTimeout(timeout);

        while (totalSize < size) {
            int offset = totalSize + 0;
            int length = size - totalSize;

            if (inputStream == null) {
                throw new SocketException("LocoSocket is not connected.");
            }

            readSize = inputStream.read(buf, offset, length);

            if (readSize < 0) {
                break;
            }

            // Once data starts arriving, switch back to the regular read timeout.
            if (readSize > 0 && totalSize == 0) {
                socket.setSoTimeout(readTimeout);
            }

            totalSize += readSize;
        }

        return totalSize;
    }

    @Override
    public final int swapReadTimeout(int newTimeout) {
        int oldTimeout = readTimeout;
        readTimeout = newTimeout;
        return oldTimeout;
    }

    @Override
    public final void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ignored) {
        }

        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException ignored) {
        }

        try {
            if (socket != null) {
                socket.shutdownInput();
            }
        } catch (Exception ignored) {
        }
        try {
            if (socket != null) {
                socket.shutdownOutput();
            }
        } catch (Exception ignored) {
        }
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public int hashCode() {
        return socket.hashCode();
    }

    @Override
    public final Socket getSocket() {
        return this.socket;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LocoSocket) {
            return socket.equals(((LocoSocket) obj).getSocket());
        }
        return false;
    }

    public final boolean isOpen() {
        return socket.isConnected() && !socket.isClosed();
    }
}
