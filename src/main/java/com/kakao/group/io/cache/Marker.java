package com.kakao.group.io.cache;

/**
 * Empty marker interface.
 */
public interface Marker<T> {
}
