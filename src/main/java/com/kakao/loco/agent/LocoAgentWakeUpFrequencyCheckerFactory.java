/*
 * Supplies LocoAgentWakeUpFrequencyChecker for Dagger, building a new checker on each get from the
 * policy its Provider returns at that moment. The private constructor stores the provider after a
 * null assert that runs only with assertions enabled. create is the public entry point.
 */
package com.kakao.loco.agent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocoAgentWakeUpFrequencyCheckerFactory implements Factory<LocoAgentWakeUpFrequencyChecker> {
  private final Provider<LocoAgentWakeUpFrequencyChecker.WakeUpPolicy> provider;

  @Override
  public LocoAgentWakeUpFrequencyChecker get() {
    return new LocoAgentWakeUpFrequencyChecker(provider.get());
  }

  private LocoAgentWakeUpFrequencyCheckerFactory(Provider<LocoAgentWakeUpFrequencyChecker.WakeUpPolicy> provider) {  
    assert provider != null;
    this.provider = provider;
  }

  public static Factory<LocoAgentWakeUpFrequencyChecker> create(Provider<LocoAgentWakeUpFrequencyChecker.WakeUpPolicy> provider) {    
    return new LocoAgentWakeUpFrequencyCheckerFactory(provider);
  }
}
