/*
 * Saves every OwnedItem held by an ItemManager inside one database Transaction, as a task that
 * ItemManager.sync queues on the db queue. run copies the shared list first, saves each item
 * against the same transaction, and finishes the transaction whatever happens.
 */
package com.kakao.digital_item.model;

import com.kakao.digital_item.utils.TaskQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.Transaction;

class ItemCleanupTask extends TaskQueue.NamedRunnable {
    final ItemManager manager;
    final ItemCollection.Marker listener;

    ItemCleanupTask(ItemManager manager) {
        this.manager = manager;
        this.listener = null;
    }

    /**
     * An item returning false ends the loop before the transaction is marked successful. The finally block still
     * calls transaction.finish().
     */
    public void run() {
        // The loop works on a copy so it does not iterate the synchronized list while other
        // threads may change it.
        List<OwnedItem> items = Collections.unmodifiableList(new ArrayList<OwnedItem>(manager.items));
        Transaction transaction = new Transaction();

        try {
            for (OwnedItem item : items) {
                if (!item.save(transaction)) {
                    return;
                }
            }
            transaction.setSuccessful(true);
        } finally {
            transaction.finish();
            if (listener != null) {
                Collections.unmodifiableList(manager.items);
            }
        }
    }
}
