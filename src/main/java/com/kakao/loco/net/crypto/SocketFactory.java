/*
 * Builds an unconnected LocoSocket for the requested security type, then applies the policy's read
 * timeout and turns on TCP no-delay. NO_SSL and SSL both use PlainSocket, over a plain Socket or a
 * client-mode SSLSocket. V2SL uses SecureSocket with a new RsaAesKeyExchange suite.
 */
package com.kakao.loco.net.crypto;

import com.kakao.loco.error.LocoException;
import com.kakao.loco.net.connector.ConnectionPolicy;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.net.socket.SocketSecureType;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SocketFactory {

    private SocketFactory() {
    }

    public static LocoSocket create(SocketSecureType socketType, ConnectionPolicy policy) throws LocoException {
        try {
            LocoSocket socket;

            switch (socketType) {
                case NO_SSL:
                    socket = new PlainSocket(new Socket());
                    break;
                case SSL:
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // Null arguments make the context use the default key managers, trust managers
                    // and random source.
                    sslContext.init(null, null, null);
                    SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket();
                    sslSocket.setUseClientMode(true);
                    socket = new PlainSocket(sslSocket);
                    break;
                case V2SL:
                    socket = new SecureSocket(new Socket(), new RsaAesKeyExchange());
                    break;
                default:
                    throw new IllegalArgumentException("LocoSocketSecureType: " + socketType);
            }

            // The policy gives seconds; 30 becomes 30000 ms.
            socket.swapReadTimeout(policy.getReadTimeout() * 1000);
            socket.setNoDelay(true);

            return socket;
        } catch (IOException e) {
            throw new LocoException(e);
        } catch (BadPaddingException e) {
            throw new LocoException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new LocoException(e);
        } catch (IllegalBlockSizeException e) {
            throw new LocoException(e);
        } catch (KeyManagementException e) {
            throw new LocoException(e);
        }
    }
}
