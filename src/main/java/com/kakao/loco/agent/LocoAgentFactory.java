/*
 * Builds LocoAgent for Dagger by taking each of the five constructor dependencies from its
 * Provider on every get call. The private constructor only stores the providers, and its null
 * asserts run only when Java assertions are enabled. create is the entry point, since the
 * constructor is private.
 */
package com.kakao.loco.agent;

import com.kakao.loco.net.config.LocoNetConfigManager;
import com.kakao.loco.services.ServiceClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocoAgentFactory implements Factory<LocoAgent> {
  private final Provider<LocoNetConfigManager> netConfigProvider;
  private final Provider<ServiceClient> serviceProvider;
  private final Provider<LocoAgentSleepManager> sleepManagerProvider;
  private final Provider<LocoAgentWakeUpFrequencyChecker> checkerProvider;
  private final Provider<LocoAgentMsgProcessor> msgProcessorProvider;

  @Override
  public LocoAgent get() {
    // Each call constructs a new agent and runs the constructor's side effects again, including
    // client creation and startHook.
    return new LocoAgent(
        netConfigProvider.get(), serviceProvider.get(), sleepManagerProvider.get(), checkerProvider.get(), msgProcessorProvider.get());
  }

  private LocoAgentFactory(
      Provider<LocoNetConfigManager> netConfigProvider,
      Provider<ServiceClient> serviceProvider,
      Provider<LocoAgentSleepManager> sleepManagerProvider,
      Provider<LocoAgentWakeUpFrequencyChecker> checkerProvider,
      Provider<LocoAgentMsgProcessor> msgProcessorProvider) {  
    assert netConfigProvider != null;
    this.netConfigProvider = netConfigProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert sleepManagerProvider != null;
    this.sleepManagerProvider = sleepManagerProvider;
    assert checkerProvider != null;
    this.checkerProvider = checkerProvider;
    assert msgProcessorProvider != null;
    this.msgProcessorProvider = msgProcessorProvider;
  }

  public static Factory<LocoAgent> create(
      Provider<LocoNetConfigManager> netConfigProvider,
      Provider<ServiceClient> serviceProvider,
      Provider<LocoAgentSleepManager> sleepManagerProvider,
      Provider<LocoAgentWakeUpFrequencyChecker> checkerProvider,
      Provider<LocoAgentMsgProcessor> msgProcessorProvider) {    
    return new LocoAgentFactory(netConfigProvider, serviceProvider, sleepManagerProvider, checkerProvider, msgProcessorProvider);
  }
}
