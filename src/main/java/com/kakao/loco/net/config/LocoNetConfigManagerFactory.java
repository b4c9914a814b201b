/*
 * Dagger factory with a single enum instance whose get builds a new LocoNetConfigManager on every
 * call.
 */
package com.kakao.loco.net.config;

import dagger.internal.Factory;

public enum LocoNetConfigManagerFactory implements Factory {
    INSTANCE;



    @Override
    public final Object get() {
        return new LocoNetConfigManager();
    }

    public static Factory<LocoNetConfigManager> getFactory() {
        return INSTANCE;
    }
}
