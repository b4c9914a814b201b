/*
 * Supplies LocoAgentMsgProcessor for Dagger. get creates a new instance and passes it through the
 * stored MembersInjector via MembersInjectors.injectMembers before returning it. create wraps the
 * injector, because the constructor is private.
 */
package com.kakao.loco.agent;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LocoAgentMsgProcessorFactory implements Factory<LocoAgentMsgProcessor> {
  private final MembersInjector<LocoAgentMsgProcessor> membersInjector;

  @Override
  public LocoAgentMsgProcessor get() {
    return MembersInjectors.injectMembers(
        membersInjector, new LocoAgentMsgProcessor());
  }

  private LocoAgentMsgProcessorFactory(MembersInjector<LocoAgentMsgProcessor> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public static Factory<LocoAgentMsgProcessor> create(
      MembersInjector<LocoAgentMsgProcessor> membersInjector) {    
    return new LocoAgentMsgProcessorFactory(membersInjector);
  }
}
