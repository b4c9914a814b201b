/*
 * Supplies the https socket factory that HttpRequests.applyDefaults registers, handing every call
 * to the default SSLSocketFactory. Before layering TLS over an existing socket, it uses reflection
 * to write the requested host into the hostName field of that socket's InetAddress.
 */
package com.kakao.group.io.http;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

final class LenientSocketFactory implements LayeredSocketFactory {
    SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();

    @Override
    public final Socket createSocket() throws IOException {
        Socket socket = sslFactory.createSocket();
        return socket;
    }

    @Override
    public final Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress,
                                      int localPort, HttpParams params) throws IOException {
        return sslFactory.connectSocket(socket, host, port, localAddress, localPort, params);
    }

    @Override
    public final boolean isSecure(Socket socket) throws IllegalArgumentException {
        return sslFactory.isSecure(socket);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        try {
            // Set the InetAddress's "hostName" field to the requested host.
            Field field = InetAddress.class.getDeclaredField("hostName");
            field.setAccessible(true);
            field.set(socket.getInetAddress(), host);
        } catch (Exception e) {
            // ignore
        }

        return sslFactory.createSocket(socket, host, port, autoClose);
    }
}
