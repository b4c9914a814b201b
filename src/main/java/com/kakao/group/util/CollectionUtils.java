/*
 * Small collection helpers: a null-tolerant membership test over an object array, an unchecked
 * Iterable-to-ArrayList copy, a null-or-empty check and a chaining list builder.
 */
package com.kakao.group.util;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Returns false when either argument is null; otherwise it calls each element's equals, so the
     * array must hold no null elements.
     */
    public static boolean contains(Object[] ids, Object id) {
        if (id == null || ids == null) {
            return false;
        }

        for (Object element : ids) {
            if (element.equals(id)) {
                return true;
            }
        }

        return false;
    }

    public static <TSource, TTarget> ArrayList<TTarget> toArrayList(Iterable<TSource> source) {
        ArrayList<TTarget> result = new ArrayList<TTarget>();
        for (TSource i : source) {
            // The cast is unchecked because of erasure, so a wrongly typed element only fails
            // later, when it is read back as TTarget.
            result.add((TTarget)i);
        }

        return result;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    static public class ListBuilder<T> {
        public ArrayList<T> items = new ArrayList<T>();
        /**
         * Holds the same ArrayList that items starts with, so ListBuilder.of(a).add(b).list yields
         * [a, b].
         */
        public final ArrayList<T> list = items;

        public ListBuilder() {
        }

        public static <T> ListBuilder<T> of(T singleItem) {
            return new ListBuilder<T>().add(singleItem);
        }

        public final ListBuilder<T> add(T singleItem) {
            items.add(singleItem);
            return this;
        }
    }
}
