/*
 * Stand-in for the hosts that the program reaches at the setting "app.server.host" (this machine): the real servers
 * cannot be had here. One listener on the port that the setting names (443 and 80 when it names none) takes each
 * connection, ends TLS where the client starts it (with the key in the keystore that javax.net.ssl.keyStore names),
 * and hands it on by its first bytes to the handler that a stand-in sets: one for HTTP (the store), one for anything
 * else (the chat's frames).
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class LocalServer {

    /** Serves a connection; in gives its bytes from the first one on. */
    public interface Handler {
        void serve(Socket socket, InputStream in) throws IOException;
    }

    private static final List<String> HTTP_METHODS = Arrays.asList("GET ", "POST", "PUT ", "HEAD", "DELE");

    private static final List<ServerSocket> listeners = new ArrayList<>();
    private static Handler http;
    private static Handler frames;
    private static SSLContext tls;

    private LocalServer() {
    }

    /** Sets the handler of HTTP connections (http) or of the others. */
    public static synchronized void setHandler(boolean forHttp, Handler serving) {
        if (forHttp) {
            http = serving;
        } else {
            frames = serving;
        }
    }

    /** Listens on the setting's host and port; does nothing when already listening. */
    public static synchronized void start() throws Exception {
        if (!listeners.isEmpty()) {
            return;
        }
        String host = System.getProperty("app.server.host", "127.0.0.1");
        int colon = host.lastIndexOf(':');
        int[] ports = colon >= 0 ? new int[] {Integer.parseInt(host.substring(colon + 1))} : new int[] {443, 80};
        InetAddress address = InetAddress.getByName(colon >= 0 ? host.substring(0, colon) : host);
        for (int port : ports) {
            ServerSocket listener = new ServerSocket();
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(address, port));
            listeners.add(listener);
            daemon(() -> {
                while (!listener.isClosed()) {
                    try {
                        Socket socket = listener.accept();
                        daemon(() -> accept(socket)).start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
        }
    }

    /** Closes the listeners and forgets the handlers. */
    public static synchronized void stop() throws IOException {
        for (ServerSocket listener : listeners) {
            listener.close();
        }
        listeners.clear();
        http = null;
        frames = null;
    }

    private static void accept(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            int first = in.read();
            if (first == 0x16) { // a TLS handshake record
                SSLSocket secure = (SSLSocket) tls().getSocketFactory().createSocket(new Replayed(socket, first), null, socket.getPort(), true);
                secure.setUseClientMode(false);
                socket = secure;
                in = socket.getInputStream();
            } else {
                in = new SequenceInputStream(new ByteArrayInputStream(new byte[] {(byte) first}), in);
            }
            byte[] head = in.readNBytes(4);
            in = new SequenceInputStream(new ByteArrayInputStream(head), in);
            Handler serving;
            synchronized (LocalServer.class) {
                serving = HTTP_METHODS.contains(new String(head, StandardCharsets.ISO_8859_1)) ? http : frames;
            }
            if (serving != null) {
                serving.serve(socket, in);
            } else {
                socket.close();
            }
        } catch (Exception e) {
            close(socket);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", "PKCS12"));
            try (InputStream file = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
                keys.load(file, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            // the default provider: under Robolectric's Conscrypt mode SunJSSE cannot start (its EC groups fail on Conscrypt)
            tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
        }
        return tls;
    }

    /** An accepted socket with its first byte put back, for a TLS layer that reads the socket's own stream. */
    private static final class Replayed extends Socket {
        private final Socket socket;
        private final InputStream in;

        Replayed(Socket socket, int first) throws IOException {
            this.socket = socket;
            this.in = new SequenceInputStream(new ByteArrayInputStream(new byte[] {(byte) first}), socket.getInputStream());
        }

        @Override
        public InputStream getInputStream() {
            return in;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return socket.getOutputStream();
        }

        @Override
        public boolean isConnected() {
            return socket.isConnected();
        }

        @Override
        public boolean isClosed() {
            return socket.isClosed();
        }

        @Override
        public InetAddress getInetAddress() {
            return socket.getInetAddress();
        }

        @Override
        public int getPort() {
            return socket.getPort();
        }

        @Override
        public int getSoTimeout() throws SocketException {
            return socket.getSoTimeout();
        }

        @Override
        public void setSoTimeout(int timeout) throws SocketException {
            socket.setSoTimeout(timeout);
        }

        @Override
        public synchronized void close() throws IOException {
            socket.close();
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work, "standin");
        thread.setDaemon(true);
        return thread;
    }
}
