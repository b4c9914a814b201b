/*
 * An empty final class with no fields or methods.
 */
package com.kakao.itemstore.data;

public final class ItemStoreHelper {
}
