/*
 * Dagger component built from LocoModule that exposes the LocoAgent and the LocoNetConfigManager,
 * with @Singleton bindings shared within one component instance.
 */
package com.kakao.loco;

import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.net.config.LocoNetConfigManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = LocoModule.class)
public interface LocoComponent {

    LocoAgent getLocoAgent();


    LocoNetConfigManager getNetConfigManager();

}
