/*
 * Settings read by DigitalItemManager: the context, the server config that getStore hands to the
 * client, and an enabled flag. The Builder's public fields are set before build; enabled defaults
 * to true, and itemStore stays null if never set.
 */
package com.kakao.digital_item;

import android.content.Context;

import com.kakao.itemstore.ServerConfig;

public final class ItemStoreConfig {
    public final Context context;
    final ServerConfig itemStore;
    public final boolean enabled;

    private ItemStoreConfig(Context context, ServerConfig itemStore, boolean enabled) {
        this.context = context;
        this.itemStore = itemStore;
        this.enabled = enabled;
    }

    public static final class Builder {
        private final Context context;
        public ServerConfig itemStore;
        public boolean enabled = true;

        public Builder(Context context) {
            this.context = context;
        }

        public final ItemStoreConfig build() {
            return new ItemStoreConfig(context, itemStore, enabled);
        }
    }
}
