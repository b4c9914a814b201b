/*
 * Process-wide holder of the OwnedItem rows in memory, kept in orderIndex order. The private
 * constructor starts an asynchronous read of the Items table through TaskQueue. That result
 * replaces the list, sets loaded and notifies the registered ClearListeners once. Edits change the
 * shared list under its lock, deletes go straight to the database, and sync queues an
 * ItemCleanupTask that writes every item back in one transaction.
 */
package com.kakao.digital_item.model;

import android.os.Handler;
import android.os.Looper;

import com.kakao.digital_item.utils.TaskQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import se.emilsjolander.sprinkles.Query;

public final class ItemManager implements ItemCollection {
    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first initialised, which
     * is thread-safe without explicit locking.
     */
    public static final class InstanceHolder {
        private static final ItemManager instance = new ItemManager();

        private InstanceHolder() {
        }

        public static ItemManager getInstance() {
            return instance;
        }
    }

    public boolean loaded = false;

    public HashSet<ClearListener> listeners = new HashSet<ClearListener>();

    private final TaskQueue executor = TaskQueue.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized wrapper. Iterating it still needs the list's own lock, which the methods below
     * take.
     */
    final List<OwnedItem> items = Collections.synchronizedList(new ArrayList<OwnedItem>());

    @Override
    public final Object findById(final String itemId) {
        return findItemById(itemId);
    }

    @Override
    public void load() {
        // Reads the table only when nothing is held yet, and does so on the calling thread.
        if (items.isEmpty()) {
            storeItems(Query.many(OwnedItem.class, "select * from " + OwnedItem.getTableName()).get().asList());
        }
    }

    @Override
    public void insertAt(final int position, final Object entity) {
        OwnedItem item = (OwnedItem) entity;
        // position must lie between 0 and size, or add throws; reorder then renumbers every item.
        items.add(position, item);
        reorder(items);
    }

    @Override
    public void remove(final Object entity) {
        // List removal matches by itemId through OwnedItem.equals. The row is deleted only when an
        // item was actually removed.
        if (items.remove((OwnedItem) entity)) {
            final OwnedItem item = (OwnedItem) entity;
            item.deleteAsync();
        }
    }

    public interface ClearListener {
        public void onCleared();
    }

    /**
     * Reads the table on the TaskQueue db thread, then sets loaded and notifies every ClearListener once.
     * Listeners are dropped after notification, so they must register again.
     */
    private ItemManager() {
        final Callback<List<OwnedItem>> callback = new Callback<List<OwnedItem>>() {
            @Override
            public final void onFinished() {
                loaded = true;
                final ItemManager manager = ItemManager.this;
                synchronized (manager.listeners) {
                    for (final ClearListener listener : manager.listeners) {
                        listener.onCleared();
                    }
                    manager.listeners.clear();
                }
            }
        };

        if (!items.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
            return;
        }

        TaskQueue.executeDbCallable(new TaskQueue.NamedCallable() {
            @Override
            public Object call() throws Exception {
                return Query.many(OwnedItem.class, "select * from " + OwnedItem.getTableName()).get().asList();
            }
        }, new TaskQueue.ResultCallback() {
            @Override
            public final void onResult(Object result) {
                List list = (List) result;
                // Replaces the in-memory list with the rows read on the db thread before the
                // listeners are told.
                storeItems(list);
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    final void storeItems(List<OwnedItem> list) {
        // Swaps in the new rows and sorts them by orderIndex under one lock, so code holding the
        // lock never sees a half-filled list.
        synchronized (items) {
            items.clear();
            items.addAll(list);
            Collections.sort(items);
        }

        List<String> downloadedIds = new ArrayList<String>();
        Iterator iterator = list.iterator();

        while (true) {
            if (!iterator.hasNext()) {
                break;
            }

            OwnedItem item = (OwnedItem) iterator.next();
            if (item.downloaded) {
                downloadedIds.add(item.itemId);
            }
        }
    }

    @Override
    public final List<OwnedItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    public void clear() {
        synchronized (items) {
            for (final OwnedItem item : items) {
                item.delete();
            }
            // Removing the list from itself empties it after each row has been deleted.
            items.removeAll(items);
        }
    }

    private OwnedItem findItemById(final String itemId) {
        synchronized (items) {
            for (final OwnedItem item : items) {
                if (item.itemId.equals(itemId)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * When given a different list, its items (matched by itemId) move to the end in the given
     * order, and then all items are numbered from 1. For [A,B,C] and [C,A]: removeAll leaves [B],
     * addAll gives [B,C,A], and orderIndex becomes B=1, C=2, A=3.
     */
    @Override
    public void reorder(List items) {
        synchronized (this.items) {
            if (this.items != items) {
                this.items.removeAll(items);
                this.items.addAll(items);
            }
            int index = 0;
            OwnedItem item;

            // index is raised before the loop update stores it, so the first item gets 1, not 0.
            for (Iterator iterator = this.items.iterator(); iterator.hasNext(); item.orderIndex = index) {
                item = (OwnedItem) iterator.next();
                ++index;
            }
            Collections.sort(this.items);
        }
    }

    @Override
    public void sync() {
        TaskQueue.executeDb(new ItemCleanupTask(this));
    }
}
