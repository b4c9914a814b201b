/*
 * Holds the process-wide item-store setup. init stores the configuration and opens the item
 * preferences. It also registers a Sprinkles migration whose single statement creates the
 * OwnedItem table from the model's column metadata. getStore builds the ItemStoreApi client lazily
 * once init has run. requestItemTitles walks the fixed ID list and asks the store for each free
 * item not yet in the local collection; success leads through ItemInsertCallback to
 * ItemDataCallback, which writes the item. The static accessors hand out the download manager,
 * item collection and image loader singletons.
 */
package com.kakao.digital_item;

import android.content.Context;

import com.kakao.digital_item.download.DefaultDownloadManager;
import com.kakao.digital_item.download.DownloadManager;
import com.kakao.digital_item.prefs.ItemPreferences;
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

import se.emilsjolander.sprinkles.Migration;
import se.emilsjolander.sprinkles.ModelInfo;
import se.emilsjolander.sprinkles.Sprinkles;
import se.emilsjolander.sprinkles.annotations.ConflictClause;

public final class DigitalItemManager {
    /**
     * An item's position here is its display order. requestItemTitles pairs position i with the
     * i-th title resource, and ItemDataCallback inserts by this position, so both lists must keep
     * the same length and order.
     */
    static final List<String> ITEM_IDS = Arrays.asList("3300003", "3300002", "3300001", "2200001", "2200002", "2200003", "2200004", "2200005");

    /**
     * Set by init with a non-null config; isInitialized and getContext test it.
     */
    public ItemStoreConfig config;
    private ItemPreferences preferences;
    /**
     * Created on the first getStore call after init. ItemInsertCallback reads this field directly
     * and relies on getStore having run before the request.
     */
    public ItemStoreApi store;

    private DigitalItemManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, under
     * class-initialization locking.
     */
    private static final class Holder {
        private static final DigitalItemManager INSTANCE = new DigitalItemManager();
    }

    public static DigitalItemManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A null config is ignored, and the manager stays uninitialized. Each call with a config
     * replaces config and preferences and adds one more migration to the shared ORM.
     */
    public final void init(final ItemStoreConfig itemStoreConfig) {
        if (itemStoreConfig == null) return;
        config = itemStoreConfig;
        preferences = new ItemPreferences(itemStoreConfig.context, "kakao.item.store.preferences");

        // set up the ORM and register a migration that creates the OwnedItem table
        Context context = itemStoreConfig.context;
        // Sprinkles.sInstance is shared and created only if absent. Its context is overwritten with the
        // application context on every call.
        if (Sprinkles.sInstance == null) {
            Sprinkles.sInstance = new Sprinkles();
        }
        Sprinkles.sInstance.context = context.getApplicationContext();
        Sprinkles orm = Sprinkles.sInstance;
        Migration migration = new Migration();
        // Table name, columns, keys and the autoincrement column all come from the OwnedItem model
        // class.
        ModelInfo modelInfo = ModelInfo.from(OwnedItem.class);
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(modelInfo.tableName);
        builder.append("(");
        // A separate PRIMARY KEY clause is written unless the only key column is modelInfo.autoIncrementColumn.
        boolean hasPrimaryKeys = !modelInfo.primaryKeys.isEmpty() && (modelInfo.primaryKeys.size() != 1 || modelInfo.autoIncrementColumn == null);
        boolean hasForeignKeys = !modelInfo.foreignKeys.isEmpty();
        // Each column is written as name, type and constraints. A comma follows unless this is the
        // last column and no PRIMARY KEY or FOREIGN KEY clause comes after.
        for (int i = 0; i < modelInfo.columns.size(); i++) {
            ModelInfo.ColumnField column = modelInfo.columns.get(i);
            builder.append(column.name + " ");
            builder.append(column.type);
            // An autoincrement key declares PRIMARY KEY inline, which is why hasPrimaryKeys drops
            // the separate clause when it is the only key.
            if (column.isAutoIncrement && column.isKey) {
                builder.append(" PRIMARY KEY AUTOINCREMENT");
            }
            if (column.isUnique) {
                builder.append(" UNIQUE");
                // ConflictClause.DEFAULT adds no ON CONFLICT text, leaving SQLite's default
                // behaviour.
                if (column.uniqueConflictClause != ConflictClause.DEFAULT) {
                    builder.append(" ON CONFLICT ");
                    builder.append(column.uniqueConflictClause.toString());
                }
            }
            if (column.isNotNull) {
                builder.append(" NOT NULL");
            }
            if (column.hasCheck) {
                builder.append(" CHECK(" + column.checkClause + ")");
            }
            if (i < modelInfo.columns.size() - 1 || hasPrimaryKeys || hasForeignKeys) {
                builder.append(", ");
            }
        }
        if (hasPrimaryKeys) {
            builder.append("PRIMARY KEY(");
            for (int i = 0; i < modelInfo.primaryKeys.size(); i++) {
                ModelInfo.ColumnField column = modelInfo.primaryKeys.get(i);
                // The autoincrement column is left out of this clause; e.g. keys (id, code) with
                // id autoincrement give PRIMARY KEY(code).
                if (modelInfo.autoIncrementColumn != column) {
                    builder.append(column.name);
                    if (i < modelInfo.primaryKeys.size() - 1) {
                        builder.append(", ");
                    }
                }
            }
            builder.append(")");
            if (hasForeignKeys) {
                builder.append(", ");
            }
        }
        // Each foreign key becomes FOREIGN KEY(col) REFERENCES target, with ON DELETE CASCADE when
        // flagged, and the keys are separated by commas.
        for (int i = 0; i < modelInfo.foreignKeys.size(); i++) {
            ModelInfo.ColumnField column = modelInfo.foreignKeys.get(i);
            builder.append("FOREIGN KEY(");
            builder.append(column.name);
            builder.append(") REFERENCES ");
            builder.append(column.foreignKey);
            if (column.isCascadeDelete) {
                builder.append(" ON DELETE CASCADE");
            }
            if (i < modelInfo.foreignKeys.size() - 1) {
                builder.append(", ");
            }
        }
        builder.append(");");
        // The finished CREATE TABLE text is the migration's only statement, and it is registered
        // on the shared ORM instance.
        migration.statements.add(builder.toString());
        orm.addMigration(migration);
        // Creates the ItemManager singleton now that the ORM is set up.
        ItemManager.InstanceHolder.getInstance();
    }

    /**
     * Before init it logs an error and returns null. Otherwise the first call wires the request
     * handler and the server config from init, and later calls reuse that client.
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

    public static DownloadManager getItemCache() {
        // Returns the DefaultDownloadManager singleton.
        return DefaultDownloadManager.Holder.getInstance();
    }

    public static ItemCollection<OwnedItem> getTabRepository() {
        // Returns the ItemManager singleton: the OwnedItem collection that the callbacks and the
        // updater search and insert into.
        return ItemManager.InstanceHolder.getInstance();
    }

    public static ImageLoader getItemRepository() {
        // Returns the ImageLoaderImpl singleton.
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
            // Title resources listed in ITEM_IDS order; index i in both lists names the same item.
            int[] itemTitleIds = new int[]{R.string.di_item_title_3300003, R.string.di_item_title_3300002, R.string.di_item_title_3300001, R.string.di_item_title_2200001, R.string.di_item_title_2200002, R.string.di_item_title_2200003, R.string.di_item_title_2200004, R.string.di_item_title_2200005};
            for (int i = 0; i < DigitalItemManager.ITEM_IDS.size(); i++) {
                final String itemId = DigitalItemManager.ITEM_IDS.get(i);
                final String title = context.getResources().getString(itemTitleIds[i]);

                DigitalItemManager.getInstance();
                OwnedItem item = DigitalItemManager.getTabRepository().findById(itemId);
                // Only items missing locally are requested. Index i travels with the request so
                // the later insert lands in the matching position.
                if (item == null) {
                    ItemStoreApi api = getStore();
                    if (api != null) {
                        // Sends the request with an empty second argument. Before init, getStore
                        // returns null and nothing is sent.
                        api.getFreeItem(itemId, "", new ItemInsertCallback(this, itemId, title, i));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing resource, ends the loop and is logged by message
            // only, so later IDs are not requested on that call.
            LogHelper.Logger.error(e.getMessage());
        }
    }
}
