package com.kakao.loco.id;

import com.kakao.group.manager.DeviceInfo;

import java.util.concurrent.atomic.AtomicLong;

public class LongIdGenerator {

    // Upper 16 bits come from a device hash, lower 48 bits from the current time.
    private static final AtomicLong counter = new AtomicLong(
            (long) (DeviceInfo.getInstance().getDeviceUuid().hashCode() >> 4 & 0x7FFF) << 48 | System.currentTimeMillis() & 0xFFFFFFFFFFFFL);


    public static long next() {
        return counter.incrementAndGet();
    }
}
