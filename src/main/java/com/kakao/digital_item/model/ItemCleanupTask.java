package com.kakao.digital_item.model;

import com.kakao.digital_item.task.TaskExecutor;

import java.util.Collections;
import java.util.List;

import se.emilsjolander.a.l;

/**
 * Writes every managed item within one transaction object.
 */
class ItemCleanupTask extends TaskExecutor.RunnableTask {
    final ItemManager manager;
    final ItemCollection.Marker listener;

    ItemCleanupTask(ItemManager manager) {
        this.manager = manager;
        this.listener = null;
    }

    /**
     * An item returning false ends the loop before transaction.b is set. The finally block still
     * calls transaction.a().
     */
    public void run() {
        List<OwnedItem> items = Collections.unmodifiableList(manager.items);
        l transaction = new l();

        try {
            for (OwnedItem item : items) {
                if (!item.a(transaction)) {
                    return;
                }
            }
            transaction.b = true;
        } finally {
            transaction.a();
            if (listener != null) {
                Collections.unmodifiableList(manager.items);
            }
        }
    }
}
