/*
 * Encrypts a connection on top of PlainSocket. connect clears leftover data, opens the TCP
 * connection and sends the suite's handshake bytes in the clear. After that, each write goes out
 * as one length-prefixed encrypted frame. Reads pull whole frames, decrypt them and queue the
 * plaintext in a ByteRingBuffer, from which callers take only the bytes they ask for.
 */
package com.kakao.loco.net.crypto;

import com.kakao.group.util.log.Logger;
import com.kakao.loco.error.LocoSocketException;
import com.kakao.loco.error.MessageSocketException;
import com.kakao.loco.error.WrappedSocketException;
import com.kakao.loco.net.socket.LocoSocket;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

class SecureSocket implements LocoSocket {
    private final PlainSocket plainSocket;
    /**
     * Holds decrypted bytes not yet returned, so one frame can be served across several reads.
     */
    private final ByteRingBuffer readBuffer = new ByteRingBuffer("LocoSecure");
    private final Cipher encryptor;
    private final Cipher decryptor;
    private final CipherSuite cipherSuite;
    private boolean handshakeDone = false;

    /**
     * Only wraps the socket and takes the suite's ciphers; nothing is sent until connect.
     */
    public SecureSocket(Socket socket, CipherSuite suite) throws IllegalBlockSizeException, BadPaddingException {
        plainSocket = new PlainSocket(socket);

        cipherSuite = suite;
        encryptor = suite.getEncryptCipher();
        decryptor = suite.getDecryptCipher();
    }

    @Override
    public final boolean connect(String hostAddr, int port, int timeout) throws IOException {
        readBuffer.clear();
        plainSocket.connect(hostAddr, port, timeout);
        return handshake();
    }

    @Override
    public final void write(byte[] data) throws IOException {
        byte[] encrypted = encrypt(data);
        plainSocket.writeLimited(encrypted, encrypted.length);
    }

    private boolean handshake() throws IOException {
        byte[] handshake;

        try {
            handshake = cipherSuite.getHandshakeBytes();
        } catch (GeneralSecurityException e) {
            throw new LocoSocketException(e.getMessage());
        }

        plainSocket.writeBytes(handshake, handshake.length);
        handshakeDone = true;

        // handshakeDone was just set, so the result reflects whether the socket is still open.
        return plainSocket.isOpen() && handshakeDone;
    }

    @Override
    public final int read(byte[] buf, int size) throws IOException {
        return read(buf, size, plainSocket.readTimeout);
    }

    @Override
    public final int read(byte[] buf, int size, int timeout) throws IOException {
        int readSize = 0;

        while (readBuffer.count < size && readPacket(timeout)) {
        }

        ByteRingBuffer ringBuffer = readBuffer;
        if (buf != null) {
            if (buf.length < 0 + size) {
                throw new IndexOutOfBoundsException("array index out of bounds. offset + length extends beyond the length of the array.");
            }

            // readLock stops growth or clear during the copy; head and count both advance by the
            // number of bytes copied.
            ringBuffer.readLock.lock();
            int i = 0;
            while (i < size && i != ringBuffer.count) {
                buf[0 + i] = ringBuffer.buffer[(ringBuffer.head + i) % ringBuffer.capacity];
                i++;
                readSize++;
            }
            ringBuffer.head = (ringBuffer.head + readSize) % ringBuffer.capacity;
            ringBuffer.countLock.lock();
            ringBuffer.count -= readSize;
            ringBuffer.countLock.unlock();
            ringBuffer.readLock.unlock();
        }

        return readSize;
    }

    // Each packet is a 4-byte little-endian body length followed by the encrypted body.
    private boolean readPacket(int timeout) throws IOException {
        final int headerSize = 4;

        byte[] header = new byte[headerSize];

        // A result of 0 means the stream ended before any header byte and leads to false; a
        // timeout throws instead.
        int readSize = plainSocket.read(header, headerSize, timeout);

        if (readSize > 0) {
            if (readSize < headerSize) {
                throw new MessageSocketException("Failed to Read Header - expected: " + headerSize + " but readed " + readSize);
            }

            ByteBuffer bb = ByteBuffer.wrap(header, 0, headerSize);
            IntBuffer intBuffer = bb.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
            int bodySize = intBuffer.get();

            // Bodies are capped at 16380 bytes, so a frame with its 4-byte header is at most 16384
            // bytes.
            if (bodySize < 0 || bodySize > 16380) {
                throw new LocoSocketException("too large body size");
            }

            // An empty frame counts as progress without adding data, so read's loop goes on.
            if (bodySize != 0) {
                byte[] bodyData;
                try {
                    bodyData = new byte[bodySize];
                } catch (OutOfMemoryError e) {
                    System.gc();
                    throw new RuntimeException("OutOfMemoryError on allocating bodyData(required size: " + bodySize + ")");
                }

                readSize = plainSocket.read(bodyData, bodySize, timeout);
                // If the body read hits end of stream with nothing read, control falls through to
                // return false.
                if (readSize > 0) {
                    if (readSize < bodySize) {
                        throw new MessageSocketException("Failed to Read Body");
                    }

                    try {
                        // Each frame is decrypted on its own with doFinal; any decryption or
                        // queueing error becomes MessageSocketException.
                        byte[] decrypted = decryptor.doFinal(bodyData);
                        readBuffer.write(decrypted);

                        return true;
                    } catch (Exception e) {
                        Logger.error(e);
                        throw new MessageSocketException("Failed to Decrypt Body");
                    }
                }
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void close() {
        // Drops undelivered plaintext before closing the transport.
        readBuffer.clear();
        plainSocket.close();
    }

    /**
     * Prefixes the ciphertext with its length as a 4-byte little-endian int, matching readPacket;
     * 32 ciphertext bytes go out as 36 bytes starting 20 00 00 00.
     */
    private byte[] encrypt(byte[] buf) throws IOException {
        byte[] encrypted;
        try {
            encrypted = encryptor.doFinal(buf);
        } catch (GeneralSecurityException e) {
            throw new WrappedSocketException(e);
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(4 + encrypted.length);
        ((Buffer) byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putInt(encrypted.length).put(encrypted)).flip();
        return byteBuffer.array();
    }

    @Override
    public final void setNoDelay(boolean on) throws SocketException {
        plainSocket.setNoDelay(on);
    }

    @Override
    public final Socket getSocket() {
        return this.plainSocket.getSocket();
    }

    @Override
    public final int swapReadTimeout(int newTimeout) {
        return plainSocket.swapReadTimeout(newTimeout);
    }
}
