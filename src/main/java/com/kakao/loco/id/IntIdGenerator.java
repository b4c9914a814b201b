/*
 * Issues int ids from one process-wide counter that cycles through 10001 to 100000. The
 * compare-and-set loop retries whenever another thread moved the counter first.
 */
package com.kakao.loco.id;

import java.util.concurrent.atomic.AtomicInteger;

public class IntIdGenerator {

    private static final AtomicInteger counter = new AtomicInteger(10000);

    private IntIdGenerator() {
    }

    public static int next() {
        int current;
        int next;
        do {
            current = counter.get();
            next = current >= 100000 ? 10001 : current + 1;
        } while (!counter.compareAndSet(current, next));
        return next;
    }
}
