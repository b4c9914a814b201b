package com.kakao.digital_item;

import android.content.Context;

import com.kakao.digital_item.download.DefaultDownloadManager;
import com.kakao.digital_item.download.DownloadManager2;
import com.kakao.digital_item.preference.ItemPreferences;
import com.kakao.digital_item.image.ImageLoader;
import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemCollection;
import com.kakao.digital_item.model.ItemManager;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.digital_item.network.ApiRequestHandler;
import com.kakao.group.R;
import com.kakao.group.util.LogHelper;
import com.kakao.itemstore.ItemStoreApi;

import java.util.Arrays;
import java.util.List;

import se.emilsjolander.a.e_2;
import se.emilsjolander.a.g;
import se.emilsjolander.a.k;

public final class DigitalItemManager {
    /**
     * The order sets tab order in ItemDataCallback. Index i must match itemTitleIds[i] in
     * requestItemTitles.
     */
    static final List<String> ITEM_IDS = Arrays.asList("3300003", "3300002", "3300001", "2200001", "2200002", "2200003", "2200004", "2200005");

    public ItemStoreConfig config;
    private ItemPreferences preferences;
    public ItemStoreApi store;

    private DigitalItemManager() {
    }

    /**
     * Class initialization builds the instance once, on the first getInstance call, without
     * explicit locking.
     */
    private static final class Holder {
        private static final DigitalItemManager INSTANCE = new DigitalItemManager();
    }

    public static DigitalItemManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A null config is ignored. Each further call replaces config and preferences and queues
     * another CREATE TABLE migration.
     */
    public final void init(final ItemStoreConfig itemStoreConfig) {
        if (itemStoreConfig == null) return;
        config = itemStoreConfig;
        preferences = new ItemPreferences(itemStoreConfig.context, "kakao.item.store.preferences");

        // set up the ORM and register a migration that creates the OwnedItem table
        Context context = itemStoreConfig.context;
        // k.a is shared and created only if absent. Its context is overwritten with the
        // application context on every call.
        if (k.a == null) {
            k.a = new k();
        }
        k.a.b = context.getApplicationContext();
        k orm = k.a;
        e_2 migration = new e_2();
        g modelInfo = g.a(OwnedItem.class);
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(modelInfo.a);
        builder.append("(");
        // A separate PRIMARY KEY clause is written unless the only key column is modelInfo.g_3.
        boolean hasPrimaryKeys = !modelInfo.f.isEmpty() && (modelInfo.f.size() != 1 || modelInfo.g_3 == null);
        boolean hasForeignKeys = !modelInfo.e.isEmpty();
        for (int i = 0; i < modelInfo.d.size(); i++) {
            g.c_2 column = modelInfo.d.get(i);
            builder.append(column.a + " ");
            builder.append(column.b);
            if (column.e && column.d) {
                builder.append(" PRIMARY KEY AUTOINCREMENT");
            }
            if (column.j) {
                builder.append(" UNIQUE");
                if (column.k != se.emilsjolander.a.a.e_2.DEFAULT) {
                    builder.append(" ON CONFLICT ");
                    builder.append(column.k.toString());
                }
            }
            if (column.g) {
                builder.append(" NOT NULL");
            }
            if (column.l) {
                builder.append(" CHECK(" + column.m + ")");
            }
            // A comma follows each column unless it is the last item of the whole definition.
            if (i < modelInfo.d.size() - 1 || hasPrimaryKeys || hasForeignKeys) {
                builder.append(", ");
            }
        }
        if (hasPrimaryKeys) {
            builder.append("PRIMARY KEY(");
            for (int i = 0; i < modelInfo.f.size(); i++) {
                g.c_2 column = modelInfo.f.get(i);
                if (modelInfo.g_3 != column) {
                    builder.append(column.a);
                    if (i < modelInfo.f.size() - 1) {
                        builder.append(", ");
                    }
                }
            }
            builder.append(")");
            if (hasForeignKeys) {
                builder.append(", ");
            }
        }
        for (int i = 0; i < modelInfo.e.size(); i++) {
            g.c_2 column = modelInfo.e.get(i);
            builder.append("FOREIGN KEY(");
            builder.append(column.a);
            builder.append(") REFERENCES ");
            builder.append(column.i);
            if (column.f) {
                builder.append(" ON DELETE CASCADE");
            }
            if (i < modelInfo.e.size() - 1) {
                builder.append(", ");
            }
        }
        // Shape of the result: "CREATE TABLE name(col type ..., PRIMARY KEY(...), FOREIGN KEY(col)
        // REFERENCES ...);".
        builder.append(");");
        migration.a.add(builder.toString());
        orm.c.add(migration);
        // This runs only after the migration is queued.
        ItemManager.InstanceHolder.getInstance();
    }

    /**
     * Returns null until init has run. The ItemStoreApi is built once from the config current at
     * that time.
     */
    public final ItemStoreApi getStore() {
        if (!isInitialized()) {
            LogHelper.Logger.error("StoreManager is not initialized yet.");
            return null;
        }
        if (store == null) {
            store = new ItemStoreApi();
            store.client = new ApiRequestHandler();
            store.config = config.itemStore;
        }
        return store;
    }

    public static DownloadManager2 getItemCache() {
        return DefaultDownloadManager.Holder.getInstance();
    }

    public static ItemCollection<OwnedItem> getTabRepository() {
        return ItemManager.InstanceHolder.getInstance();
    }

    public static ImageLoader getItemRepository() {
        return ImageLoaderImpl.InstanceHolder.getInstance();
    }

    public final boolean isInitialized() {
        return config != null;
    }

    public final Context getContext() {
        return config != null ? config.context : null;
    }

    public final void requestItemTitles(Context context) {
        try {
            // This must stay parallel to ITEM_IDS. A shorter array throws, and the catch ends the
            // loop.
            int[] itemTitleIds = new int[]{R.string.di_item_title_3300003, R.string.di_item_title_3300002, R.string.di_item_title_3300001, R.string.di_item_title_2200001, R.string.di_item_title_2200002, R.string.di_item_title_2200003, R.string.di_item_title_2200004, R.string.di_item_title_2200005};
            for (int i = 0; i < DigitalItemManager.ITEM_IDS.size(); i++) {
                final String itemId = DigitalItemManager.ITEM_IDS.get(i);
                final String title = context.getResources().getString(itemTitleIds[i]);

                DigitalItemManager.getInstance();
                OwnedItem item = DigitalItemManager.getTabRepository().findById(itemId);
                // Only ids missing from the collection are claimed. i travels along so the item is
                // inserted in ITEM_IDS order.
                if (item == null) {
                    ItemStoreApi api = getStore();
                    if (api != null) {
                        api.getFreeItem(itemId, "", new ItemInsertCallback(this, itemId, title, i));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining items and is only logged.
            LogHelper.Logger.error(e.getMessage());
        }
    }
}
