/*
 * Check the manager consults before each enqueue; false makes it cancel the item instead.
 */
package com.kakao.digital_item.download;

public interface Availability {
    public boolean isAvailable();
}
