/*
 * Common contract for plain, TLS and encrypted-frame sockets: connect, sized blocking reads with a
 * default or per-call timeout, whole-buffer writes and close.
 */
package com.kakao.loco.net.socket;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public interface LocoSocket {
    int swapReadTimeout(int timeout);

    int read(byte[] buf, int size) throws IOException;

    int read(byte[] buf, int size, int timeout) throws IOException;

    void close();

    void setNoDelay(boolean on) throws SocketException;

    void write(byte[] data) throws IOException;

    boolean connect(String hostAddr, int port, int timeout) throws IOException;

    Socket getSocket();

}
