/*
 * Factory that builds a new NetConfigConnectionPolicyFactory on every get, taking the
 * LocoNetConfigManager from its provider at that moment. Instances come only from create, which
 * wraps the provider. The assertion rejects a null provider only when Java assertions are enabled.
 */
package com.kakao.loco.net.connector.impl;

import com.kakao.loco.net.config.LocoNetConfigManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigPolicyFactoryProvider implements Factory<NetConfigConnectionPolicyFactory> {
    private final Provider<LocoNetConfigManager> configManagerProvider;

    @Override
    public final NetConfigConnectionPolicyFactory get() {
        return new NetConfigConnectionPolicyFactory(configManagerProvider.get());
    }

    private ConfigPolicyFactoryProvider(Provider<LocoNetConfigManager> provider) {
        assert provider != null;
        this.configManagerProvider = provider;
    }

    public static Factory<NetConfigConnectionPolicyFactory> create(Provider<LocoNetConfigManager> provider) {
        return new ConfigPolicyFactoryProvider(provider);
    }
}
