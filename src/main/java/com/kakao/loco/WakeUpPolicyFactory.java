/*
 * Dagger factory that returns LocoModule's wake-up policy on each get, which is the shared
 * DEFAULT_POLICY of LocoAgentWakeUpFrequencyChecker, and fails if the module returns null. The
 * static create method is the only way to build it.
 */
package com.kakao.loco;

import com.kakao.loco.agent.LocoAgentWakeUpFrequencyChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WakeUpPolicyFactory implements Factory<LocoAgentWakeUpFrequencyChecker.WakeUpPolicy> {
  private final LocoModule module;

  private WakeUpPolicyFactory(LocoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocoAgentWakeUpFrequencyChecker.WakeUpPolicy get() {
    return Preconditions.checkNotNull(
        module.provideWakeUpPolicy(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocoAgentWakeUpFrequencyChecker.WakeUpPolicy> create(LocoModule module) {
    return new WakeUpPolicyFactory(module);
  }
}
