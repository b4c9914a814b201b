/*
 * Returns the column names to use for a given item of type T.
 */
package com.kakao.group.io.cache.binding;

public interface ColumnProvider<T> {

    public String[] getColumns(T item);

}
