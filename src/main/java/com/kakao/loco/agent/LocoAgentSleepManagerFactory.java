/*
 * Enum singleton factory; get builds a new LocoAgentSleepManager on each call, and create returns
 * INSTANCE.
 */
package com.kakao.loco.agent;

import dagger.internal.Factory;

public enum LocoAgentSleepManagerFactory implements Factory<LocoAgentSleepManager> {
  INSTANCE;

  @Override public LocoAgentSleepManager get() {
    return new LocoAgentSleepManager();
  }

  public static Factory<LocoAgentSleepManager> create() {    
    return INSTANCE;
  }
}
