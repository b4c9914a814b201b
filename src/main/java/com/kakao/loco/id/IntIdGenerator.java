package com.kakao.loco.id;

import java.util.concurrent.atomic.AtomicInteger;

public class IntIdGenerator {

    private static final AtomicInteger counter = new AtomicInteger(10000);

    private IntIdGenerator() {
    }

    public static int next() {
        counter.compareAndSet(100000, 10000);
        return counter.incrementAndGet();
    }
}
