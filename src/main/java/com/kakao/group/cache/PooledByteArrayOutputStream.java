/*
 * A ByteArrayOutputStream whose buffers come from and return to a ByteArrayPool: growth is done
 * before each write with a pooled array, and the buffer goes back to the pool on close or
 * finalization.
 */
package com.kakao.group.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int initialCapacity) {
        this.pool = pool;
        // At least 256 bytes are taken, even for smaller requested capacities.
        this.buf = this.pool.take(Math.max(initialCapacity, 256));
    }

    @Override
    public void close() throws IOException {
        pool.release(buf);
        // After close the buffer is null, so the stream must not be written again.
        buf = null;
        super.close();
    }

    /**
     * Returns the buffer to the pool.
     */
    @Override
    public void finalize() {
        pool.release(buf);
    }

    /**
     * Grows ahead of the base class's write, using a pooled array of twice the needed size.
     * Example: 200 bytes in a 256-byte buffer plus a 100-byte write needs 300, so a 600-byte array
     * is taken, the 200 bytes copied and the old array released.
     */
    private void ensureCapacity(int count) {
        int newCount = this.count + count;
        if (newCount > buf.length) {
            newCount *= 2;
            byte[] array = pool.take(newCount);
            System.arraycopy(buf, 0, array, 0, this.count);
            pool.release(buf);
            buf = array;
        }
    }

    @Override
    public synchronized void write(final byte[] buffer, final int offset,
                                   final int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(final int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
