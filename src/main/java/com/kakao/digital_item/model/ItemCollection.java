/*
 * Contract for an ordered item collection that is loaded, edited, reordered and synced as a whole;
 * ItemManager implements it.
 */
package com.kakao.digital_item.model;

import java.util.List;

public interface ItemCollection<T> {
    interface Marker<T> {

    }

    interface Callback<T> {
        void onFinished();
    }

    void load();

    T findById(String id);

    void insertAt(int index, T item);

    void remove(T item);

    void reorder(List<T> items);

    void sync();

    List<T> getItems();

    void clear();
}
