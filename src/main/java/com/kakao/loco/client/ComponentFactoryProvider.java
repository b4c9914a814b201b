package com.kakao.loco.client;

/**
 * Provides a component factory.
 */
public interface ComponentFactoryProvider {

    /**
     * Supplies the factory a client uses to build its connector and sessions.
     */
    LocoClient.ComponentFactory getComponentFactory();
}
