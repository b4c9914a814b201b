package com.kakao.digital_item.model;

import android.os.Handler;
import android.os.Looper;

import com.kakao.digital_item.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import se.emilsjolander.a.f_2;
import se.emilsjolander.a.f_2$4;
import se.emilsjolander.a.i;

/**
 * Process-wide singleton that holds the owned items sorted by orderIndex. It implements the raw
 * ItemCollection, so entities arrive as Object.
 */
public final class ItemManager implements ItemCollection {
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

    private final TaskExecutor executor = TaskExecutor.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This is a synchronized list, but iterating it still requires holding its lock, as
     * findItemById and reorder do.
     */
    final List<OwnedItem> items = Collections.synchronizedList(new ArrayList<OwnedItem>());

    @Override
    public final Object findById(final String itemId) {
        return findItemById(itemId);
    }

    /**
     * Runs synchronously on the calling thread. It reads the table only when the in-memory list is
     * empty.
     */
    @Override
    public void load() {
        if (items.isEmpty()) {
            storeItems(i.a(OwnedItem.class, "select * from " + OwnedItem.getTableName()).a().a());
        }
    }

    @Override
    public void insertAt(final int position, final Object entity) {
        OwnedItem item = (OwnedItem) entity;
        items.add(position, item);
        reorder(items);
    }

    @Override
    public void remove(final Object entity) {
        // The match is by itemId, and the database work runs only for an item that was actually in
        // the list.
        if (items.remove((OwnedItem) entity)) {
            final OwnedItem item = (OwnedItem) entity;
            new f_2$4(item).execute(new f_2[]{item});
        }
    }

    public interface ClearListener {
        public void onCleared();
    }

    /**
     * Reads the table on TaskExecutor, then sets loaded and notifies every ClearListener once.
     * Listeners are dropped after notification, so they must register again.
     */
    private ItemManager() {
        final Callback<List<OwnedItem>> callback = new Callback<List<OwnedItem>>() {
            @Override
            public final void onFinished() {
                loaded = true;
                final ItemManager manager = ItemManager.this;
                // Notification holds the listener set's lock. Code that adds listeners needs the
                // same lock to avoid a concurrent modification.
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

        TaskExecutor.execute(new TaskExecutor.CallableTask() {
            @Override
            public Object call() throws Exception {
                return i.a(OwnedItem.class, "select * from " + OwnedItem.getTableName()).a().a();
            }
        }, new TaskExecutor.ResultCallback() {
            @Override
            public final void onResult(Object result) {
                List list = (List) result;
                storeItems(list);
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    final void storeItems(List<OwnedItem> list) {
        // Clear, fill and sort happen under one lock, so readers never see a half-filled list.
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
        // Returns a read-only view of the live list, not a copy. Iterating it requires the list's
        // lock.
        return Collections.unmodifiableList(items);
    }

    public void clear() {
        for (final OwnedItem item : items) {
            item.e();
        }
        items.removeAll(items);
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

    @Override
    public void reorder(List items) {
        synchronized (this.items) {
            if (this.items != items) {
                this.items.removeAll(items);
                this.items.addAll(items);
            }
            int index = 0;
            OwnedItem item;

            // The update clause runs after the body has incremented index, so the first item gets
            // 1.
            for (Iterator iterator = this.items.iterator(); iterator.hasNext(); item.orderIndex = index) {
                item = (OwnedItem) iterator.next();
                ++index;
            }
            Collections.sort(this.items);
        }
    }

    @Override
    public void sync() {
        // Every item is written on the executor thread.
        TaskExecutor.getInstance().submit(new ItemCleanupTask(this));
    }
}
