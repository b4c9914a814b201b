/*
 * Growable circular byte queue holding decrypted bytes for SecureSocket. write appends at tail,
 * while SecureSocket reads straight from head through the package-visible buffer, head, count and
 * capacity fields. Capacity starts at 4096 and doubles on demand up to 4194304 bytes. readLock
 * shuts out readers during growth and clear, bufferLock guards array writes and countLock guards
 * count updates.
 */
package com.kakao.loco.net.crypto;

import com.kakao.group.util.log.Logger;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class ByteRingBuffer {
    private final String name;
    private Lock bufferLock;
    Lock readLock;
    Lock countLock;
    byte[] buffer;
    int capacity;
    private final int maxCapacity;
    int head;
    private int tail;
    int count;

    public ByteRingBuffer(String name) {
        this.name = name;

        bufferLock = new ReentrantLock();
        readLock = new ReentrantLock();
        countLock = new ReentrantLock();
        buffer = new byte[4096];
        capacity = 4096;
        maxCapacity = 4096;
        head = 0;
        tail = 0;
        count = 0;
    }

    /**
     * Appends all of buf, growing first when free space is short; a null buf is ignored. Throws
     * once more room is needed but capacity has already reached 4194304.
     */
    public final void write(byte[] buf) throws Exception {
        if (buf != null) {
            int size = buf.length;

            while (buf != null) {
                if (buf.length < 0 + size) {
                    throw new Exception("array index out of bounds. offset + length extends beyond the length of the array.");
                }

                // Not enough free space: double the buffer (up to 4 MB) and retry.
                if (capacity - count < size) {
                    if (capacity >= 4194304) {
                        throw new Exception("Buffer overflow error.");
                    }
                    readLock.lock();
                    countLock.lock();
                    int count = this.count;
                    // Example: capacity 4096, count 4000, size 200 leaves 96 free, so the new
                    // capacity is 8192 and the loop retries the space test.
                    int newSize = capacity * 2;
                    int prevSize = capacity;
                    countLock.unlock();

                    if (newSize > 4194304) {
                        newSize = 4194304;
                    }

                    bufferLock.lock();
                    byte[] newBuffer = new byte[newSize];

                    if (count > 0) {
                        // Unwrapped data is copied in one run; otherwise the part from head to the
                        // old end goes first, then the wrapped start. Example: prevSize 4096, head
                        // 4000, count 200 copies 96 bytes, then 104. A full buffer has tail equal
                        // to head and takes the two-run path.
                        if (tail > head) {
                            System.arraycopy(buffer, head, newBuffer, 0, count);
                        } else {
                            int length = prevSize - head;
                            System.arraycopy(buffer, head, newBuffer, 0, length);
                            System.arraycopy(buffer, 0, newBuffer, length, count - length);
                        }
                    }

                    buffer = null;
                    buffer = newBuffer;

                    Logger.trace(Logger.LogCategory.LOCO_SSL, "expand buffer(%s). prev buf:%s, cur buf:%s", name, prevSize, newSize);

                    countLock.lock();
                    // After growth the data starts at index 0, so tail equals count.
                    head = 0;
                    capacity = newSize;
                    this.count = count;
                    tail = count;
                    countLock.unlock();

                    bufferLock.unlock();
                    readLock.unlock();

                    continue;
                }

                bufferLock.lock();
                // Copies byte by byte, wrapping at capacity, then moves tail past the new bytes.
                for (int i = 0; i < size; ++i) {
                    buffer[(tail + i) % capacity] = buf[0 + i];
                }

                tail = (tail + size) % capacity;

                countLock.lock();
                this.count += size;
                countLock.unlock();

                bufferLock.unlock();

                if (this.count > capacity) {
                    throw new Exception("Buffer overflow error.");
                }

                break;
            }
        }
    }

    /**
     * Empties the queue without shrinking it. Takes the locks in the same read, buffer, count
     * order as growth.
     */
    public final void clear() {
        readLock.lock();
        bufferLock.lock();
        countLock.lock();

        head = 0;
        tail = 0;
        count = 0;

        countLock.unlock();
        bufferLock.unlock();
        readLock.unlock();
    }

    @Override
    public String toString() {
        String str = "head:" + head;
        str += "//tail:" + tail;
        str += "//count:" + count;
        str += "//size:" + capacity;

        return str;
    }
}
